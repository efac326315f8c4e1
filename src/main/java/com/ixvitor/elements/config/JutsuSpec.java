/*
 * Holds the data of one jutsu: damage, chakra and life costs with optional formula strings,
 * cooldown, cast settings and display fields. The helpers give display fallbacks and a seconds
 * view of the tick cooldown, and isValid decides whether an entry is usable.
 */
package com.ixvitor.elements.config;

/**
 * Especificacao de um jutsu, lida e re-serializada pelo GSON.
 */
public class JutsuSpec {

    public String id;
    public String nome;
    public String descricao;
    public String classe;
    public float dano;
    public int custoChakra;    // chakra consumido por execucao
    public int custoVida;      // vida consumida por execucao
    /** Formulas opcionais sobre os valores base. */
    public String danoFormula;
    public String custoChakraFormula;
    public String custoVidaFormula;
    public int cooldown;       // ticks entre execucoes
    public String icone;
    public String tipo;        // vazio = "Ninjutsu"

    public String castType;
    public int castTimeTicks;
    public String efeito;
    /**
     * Boxed types stay null when absent, unlike the primitive fields, which default to 0.
     */
    public Integer quantidade;
    public Boolean padrao;
    public Integer intervaloTicks;
    public Float intervaloSegundos;

    public JutsuSpec() {}

    public JutsuSpec(String id, String nome, String descricao, String classe,
                     float dano, int custoChakra, int cooldown, String castType,
                     int castTimeTicks, String icone, String tipo) {
        this.id = id;
        this.nome = nome;
        this.descricao = descricao;
        this.classe = classe;
        this.dano = dano;
        this.custoChakra = custoChakra;
        this.cooldown = cooldown;
        this.castType = castType;
        this.castTimeTicks = castTimeTicks;
        this.icone = icone;
        this.tipo = tipo;
    }

    public String displayName() {
        // Falls back from nome to id, then to "???".
        return nome != null && !nome.isEmpty() ? nome : (id != null ? id : "???");
    }

    public String displayTipo() {
        return tipo != null && !tipo.isEmpty() ? tipo : "Ninjutsu";
    }

    public int cooldownSegundos() {
        // Rounds ticks up to whole seconds at 20 ticks each: 21 gives 2, 20 gives 1, 0 gives 0.
        return (cooldown + 19) / 20;
    }

    public boolean isValid() {
        // Only id and classe are required; every other field may stay empty.
        return id != null && !id.isEmpty() && classe != null && !classe.isEmpty();
    }
}
