/*
 * Holds one raffle number with its buyer, status and the extra text a search can match. A null
 * buyer name, phone, theme or filter text becomes an empty string, so the adapters can call string
 * methods on these fields.
 */
package app.model;

/**
 * One number of a raffle (a grid_numeros row). numero is already padded with the raffle's pattern;
 * numeroFormatado is the theme item shown instead of it, "" for plain numbers.
 */
public final class Cota {
    public final long id;
    public final String numero, numeros;
    public final String nome, telefone;
    public final int status;
    public final String numeroFormatado, filtro;
    /**
     * The only mutable field, toggled by the grid in multi-select mode.
     */
    public boolean selecionada;

    /**
     * idRifa and status are unboxed, so passing null for either throws NullPointerException.
     */
    public Cota(Integer idRifa, String numero, String nome, String telefone, Integer status, String tema, String filtro) {
        this.id = idRifa;
        this.numero = this.numeros = numero;
        this.nome = nome == null ? "" : nome;
        this.telefone = telefone == null ? "" : telefone;
        this.status = status;
        this.numeroFormatado = tema == null ? "" : tema;
        this.filtro = filtro == null ? "" : filtro;
    }
}
