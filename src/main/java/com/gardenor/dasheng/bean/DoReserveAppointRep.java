package com.gardenor.dasheng.bean;

/**
 * The booked lesson in a booking reply.
 */
public class DoReserveAppointRep {
}
