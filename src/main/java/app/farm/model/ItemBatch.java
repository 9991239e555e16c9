package app.farm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The raffle: the pot, the card on offer and how many, the share of each ticket added to the pot
 * (percent), when the next draw is (epoch seconds), all tickets sold, the player's tickets, and the
 * last draw's winner, won card and lucky number.
 */
public class ItemBatch {
    private int pot;
    private int card;
    private int cardCount;
    private int potPercent;
    private long nextDrawTime;
    private int totalTickets;
    private List<Integer> tickets;
    private LeagueInfo winner;
    private int wonCard;
    private int luckyNumber;

    public ItemBatch(int pot, int card, int cardCount, int ratio, int nextDrawIn, int totalTickets,
                     List<Integer> tickets) {
        this.pot = pot;
        this.card = card;
        this.cardCount = cardCount;
        this.potPercent = ratio;
        this.nextDrawTime = System.currentTimeMillis() / 1000L + nextDrawIn;
        this.totalTickets = totalTickets;
        this.tickets = tickets != null ? tickets : new ArrayList<>();
    }

    /** The pot. */
    public int getPot() {
        return pot;
    }

    public void addToPot(int amount) {
        pot += amount;
    }

    /** The card type on offer, 0 for none. */
    public int getCard() {
        return card;
    }

    /** How many cards are on offer. */
    public int getCardCount() {
        return cardCount;
    }

    /** The percentage of a ticket's price that goes to the pot. */
    public int getPotPercent() {
        return potPercent;
    }

    /** When the next draw is. */
    public long getNextDrawTime() {
        return nextDrawTime;
    }

    /** All tickets sold. */
    public int getTotalTickets() {
        return totalTickets;
    }

    /** The player's ticket numbers. */
    public List<Integer> getTickets() {
        return tickets;
    }

    /** A ticket the player just bought. */
    public void addTicket(int ticket) {
        tickets.add(ticket);
        totalTickets++;
    }

    /** The last draw: winner, card won and the lucky number. */
    public void setLastDraw(LeagueInfo winner, int card, int drawn) {
        this.winner = winner;
        this.wonCard = card;
        this.luckyNumber = drawn;
    }

    public LeagueInfo getWinner() {
        return winner;
    }

    public int getWonCard() {
        return wonCard;
    }

    public int getLuckyNumber() {
        return luckyNumber;
    }
}
