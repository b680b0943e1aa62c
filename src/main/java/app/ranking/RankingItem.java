/*
 * An immutable pair of display strings, both set once in the constructor and read directly as
 * public fields.
 */
package app.ranking;

/**
 * One line of a ranking: the position label (for example "1º Nome: ") and the winner.
 */
public final class RankingItem {
    public final String jogador;
    public final String pontos;

    public RankingItem(String jogador, String pontos) {
        this.jogador = jogador;
        this.pontos = pontos;
    }
}
