// Stand-in for the maker's bolts library (not served): hands on to the served bolts-tasks.
package com.anchorfree.bolts

typealias Task<T> = bolts.Task<T>
typealias TaskCompletionSource<T> = bolts.TaskCompletionSource<T>
