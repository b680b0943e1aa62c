package model;

/**
 * The screen that holds a raffle list (RifaAdapter's host); BeltaviaActivity.
 */
public interface RaffleHost {
}
