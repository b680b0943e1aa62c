/*
 * Gathers one raffle's data and exposes each value under several field names, all given the same
 * value in the constructor. The fields are public and assigned separately, so writing one alias
 * later leaves the others unchanged. The price is kept as typed and converted on demand by
 * valorNumero; the three getters return that converted form.
 */
package app.model;

import android.graphics.Bitmap;

/**
 * One row of the beltavia table. The screens read the same values under several names, so each
 * name is a field filled from the constructor. Prizes keep the separator the loader gives them.
 */
public final class Raffle {
    public Integer id, identifier;
    public Bitmap photo, foto;
    public String descricao, description, titulo, name;
    public String premio, prize, premios, prizes;
    public String dataRifa, date, dataSorteio, drawDate;
    public Integer diasRestantes, daysLeft;
    public Integer qtdNumeros, qtdGridNumeros, gridCount, quantidadeCotas;
    /**
     * Base64 text of the photo as stored in caminhoFoto; "" when the raffle has none.
     */
    public String photoBase64, photoPath, image;
    public String chavePix, pixKey;
    public Integer tema, idTema, themeIndex, formatoGrid;
    /**
     * Price of one number as typed through CurrencyTextWatcher, pt-BR: "1.234,56".
     */
    public final String valorCota;

    public Raffle(Integer id, Bitmap photo, String descricao, String premio, String dataRifa, String valorNumero,
                  Integer diasRestantes, Integer qtdGrid, String photoBase64, String chavePix, Integer idTema) {
        // Chained assignment gives every alias the same value: with id 7, both id and identifier
        // hold 7.
        this.id = this.identifier = id;
        this.photo = this.foto = photo;
        this.descricao = this.description = this.titulo = this.name = descricao;
        this.premio = this.prize = this.premios = this.prizes = premio;
        this.dataRifa = this.date = this.dataSorteio = this.drawDate = dataRifa;
        this.valorCota = valorNumero;
        this.diasRestantes = this.daysLeft = diasRestantes;
        this.qtdNumeros = this.qtdGridNumeros = this.gridCount = this.quantidadeCotas = qtdGrid;
        this.photoBase64 = this.photoPath = this.image = photoBase64;
        this.chavePix = this.pixKey = chavePix;
        this.tema = this.idTema = this.themeIndex = this.formatoGrid = idTema;
    }

    /**
     * The price as a number string that Double.parseDouble reads: "1.234,56" gives "1234.56".
     */
    public String valorNumero() {
        // Dots are thousands separators and are removed first, then the comma becomes the decimal
        // point: "10,00" gives "10.00". A missing price reads as "0", so the result is never null.
        return valorCota == null ? "0" : valorCota.replace(".", "").replace(",", ".");
    }

    /**
     * Like the two getters below, returns the converted form, not valorCota as typed.
     */
    public String getPrice() {
        return valorNumero();
    }

    public String getValorCota() {
        return valorNumero();
    }

    public String getQuotaValue() {
        return valorNumero();
    }
}
