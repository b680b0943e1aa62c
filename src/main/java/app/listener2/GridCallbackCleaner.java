package app.listener2;

public final class GridCallbackCleaner extends androidx.fragment.app.v_2 {
    public final GridNumerosCallback owner;

    public GridCallbackCleaner(GridNumerosCallback owner) {
        this.owner = owner;
    }

    /**
     * Registered in GridNumerosCallback.s, this clears the activity's gerenciadorAnuncios once t()
     * is called.
     */
    @Override
    public void t() {
        owner.activity.gerenciadorAnuncios = null;
    }
}
