/*
 * Stand-in for the maker's base library (com.velvefen.mylibs), which no registry serves:
 * a small working replacement written from this app's callers.
 */
package com.velvefen.mylibs.asyntask;

/** Work for BaseAppCompat.doBackGround: the first part off the main thread, then the second on it. */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onComplelted();
}
