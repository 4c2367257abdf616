/*
 * Stand-in for the maker's base library (com.velvefen.mylibs), which no registry serves:
 * a small working replacement written from this app's callers.
 */
package com.velvefen.mylibs.asyntask;

/** A piece of work that BaseAppCompat.handlerDoWork runs later on the main thread. */
public interface IHandler {
    void doWork();
}
