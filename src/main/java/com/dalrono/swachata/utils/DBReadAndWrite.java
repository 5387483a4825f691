package com.dalrono.swachata.utils;

/**
 * The Dashboard's database export; it only constructs it, and nothing reads or writes through it yet.
 */
public class DBReadAndWrite {
}
