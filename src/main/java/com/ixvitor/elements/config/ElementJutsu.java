package com.ixvitor.elements.config;

/**
 * Um jutsu dentro da tabela de um elemento.
 *
 * Liga o requisito de desbloqueio a definicao do jutsu (def).
 */
public class ElementJutsu {

    /** Requisito de status pra desbloquear este jutsu. */
    public int requisito;

    /** Definicao do jutsu. Pode ser null. */
    public JutsuSpec def;

    /** Requisitos extras (ex.: quest). null = so o status. */
    public ElementRequisito requisitos;

    /**
     * Leaves requisito at 0 and def null.
     */
    public ElementJutsu() {
    }

    public ElementJutsu(int requisito, JutsuSpec def) {
        this.requisito = requisito;
        this.def = def;
    }

    public boolean temRequisitos() {
        // A null or empty requisitos means only the status requisito applies.
        return requisitos != null && !requisitos.vazio();
    }

    /** Id do jutsu (null sem definicao). */
    public String jutsuId() {
        return def != null ? def.id : null;
    }

    public boolean isValid() {
        // This is false whenever def is null.
        return def != null && def.isValid();
    }
}
