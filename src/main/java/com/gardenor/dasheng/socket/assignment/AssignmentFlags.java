/*
 * Declares two int flag constants, with the values 1 and 2.
 */
package com.gardenor.dasheng.socket.assignment;

/**
 * Assignment的标志位
 */
public interface AssignmentFlags {
    int FLAG_ONE = 1;

    int FLAG_TWO = 2;
}
