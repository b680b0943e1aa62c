/*
 * Holds one buyer's reserved and paid numbers for a raffle. reservedNumbers and paidNumbers hold
 * the same values as reserved and paid. The two position strings are stored separately, as given.
 */
package app.model;

/**
 * One buyer of a raffle with the numbers shown as reserved and paid, and the plain numbers behind
 * them (null when the buyer has none in that status).
 */
public final class Reservation {
    public final String name, phone;
    public final String reserved, reservedNumbers, paid, paidNumbers;
    public final String reservedPositions, paidPositions;

    public Reservation(String name, String phone, String reserved, String paid, String reservedPositions, String paidPositions) {
        this.name = name;
        this.phone = phone;
        this.reserved = this.reservedNumbers = reserved;
        this.paid = this.paidNumbers = paid;
        this.reservedPositions = reservedPositions;
        this.paidPositions = paidPositions;
    }
}
