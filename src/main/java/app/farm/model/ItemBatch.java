package app.farm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The raffle: the pot, the card on offer and how many, the share of each ticket added to the pot
 * (percent), when the next draw is (epoch seconds), all tickets sold, the player's tickets, and the
 * last draw's winner, won card and lucky number.
 */
public class ItemBatch {
    private int quantity;
    private int level;
    private int capacity;
    private int cost;
    private long completionTime;
    private int count;
    private List<Integer> items;
    private LeagueInfo owner;
    private int posX;
    private int posY;

    public ItemBatch(int pot, int card, int cardCount, int ratio, int nextDrawIn, int totalTickets,
                     List<Integer> tickets) {
        this.quantity = pot;
        this.level = card;
        this.capacity = cardCount;
        this.cost = ratio;
        this.completionTime = System.currentTimeMillis() / 1000L + nextDrawIn;
        this.count = totalTickets;
        this.items = tickets != null ? tickets : new ArrayList<>();
    }

    /** The pot. */
    public int getQuantity() {
        return quantity;
    }

    public void addQuantity(int amount) {
        quantity += amount;
    }

    /** The card type on offer, 0 for none. */
    public int getLevel() {
        return level;
    }

    /** How many cards are on offer. */
    public int getCapacity() {
        return capacity;
    }

    /** The percentage of a ticket's price that goes to the pot. */
    public int getCost() {
        return cost;
    }

    /** When the next draw is. */
    public long getCompletionTime() {
        return completionTime;
    }

    /** All tickets sold. */
    public int getCount() {
        return count;
    }

    /** The player's ticket numbers. */
    public List<Integer> getItems() {
        return items;
    }

    /** A ticket the player just bought. */
    public void addItem(int ticket) {
        items.add(ticket);
        count++;
    }

    /** The last draw: winner, card won and the lucky number. */
    public void setTarget(LeagueInfo owner, int card, int drawn) {
        this.owner = owner;
        this.posX = card;
        this.posY = drawn;
    }

    public LeagueInfo getOwner() {
        return owner;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
