package events;

/**
 * Asks the main screen to switch to the company tab for a vote.
 */
public class CompanyVoteEvent {
}
