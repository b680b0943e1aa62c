/*
 * An immutable holder of one name, which NomesAdapter shows as one row.
 */
package lista;

/**
 * One entry of the names list, as typed or read from the "nomes" table.
 */
public final class NomeItem {
    public final String nome;

    public NomeItem(String nome) {
        this.nome = nome;
    }
}
