package unnamed;

/** The kinds of card the reader knows. */
public enum CardType {
    eUnKwon, eTwoGeneralCard
}
