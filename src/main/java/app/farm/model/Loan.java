package app.farm.model;

/**
 * A loan on offer: the amount lent and what it costs.
 */
public class Loan {
    private int loanAmount;
    private int cost;

    public Loan(int loanAmount, int cost) {
        this.loanAmount = loanAmount;
        this.cost = cost;
    }

    public int getLoanAmount() {
        return loanAmount;
    }

    public int getCost() {
        return cost;
    }
}
