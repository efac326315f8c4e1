package com.ixvitor.elements;

/**
 * Constantes do mod: ids, nomes e a paleta de cores da tela.
 */
public final class Reference {

    private Reference() {
        // so estatico aqui
    }

    /** ID do mod. */
    public static final String MODID = "nationelements";

    public static final String NAME = "NationElements";
    public static final String VERSION = "1.0";

    /** Nome do canal de rede. */
    public static final String CHANNEL = "NationElem";

    /** Id do mod do crow. */
    public static final String CROW_MODID = "crow";

    /** Prefixo do chat (cinza-escuro + dourado). */
    public static final String PREFIX = "§8[§6NationElements§8] §r";

    // --- paleta (ARGB) -------------------------------------------------------------------------
    public static final int C_BG = 0xFF0A0600;
    /**
     * ARGB, with the top byte as alpha: 0xCC is 204/255, so the panel is about 80% opaque.
     */
    public static final int C_PANEL = 0xCC0E0600;
    public static final int C_SECTION = 0xFF1A0B00;
    public static final int C_DIVIDER = 0xFFCC5500;
    public static final int C_DIVIDER_LT = 0xFFFF8833;
    public static final int C_ACCENT = 0xFFFF6600;
    public static final int C_AMBER = 0xFFDD4400;
    public static final int C_GRAY = 0xFF997755;
    public static final int C_BTN = 0xFF140800;
    /**
     * The hover colour is about 80% opaque, while the normal button is fully opaque.
     */
    public static final int C_BTN_HOV = 0xCC3A1800;
    public static final int C_BTN_BD = 0xFFFF8833;
    /**
     * Alpha 0x08 is 8/255, about 3% white, a faint overlay.
     */
    public static final int C_SCANLINE = 0x08FFFFFF;

    // --- paleta de tabelas e paineis -----------------------------------------------------------
    public static final int C_TITLEBAR = 0xDD060200;
    /**
     * Alpha 0x44 is 68/255, about 27%, so rows and lines tint what is behind them.
     */
    public static final int C_ROW_BG = 0x441A0800;
    public static final int C_ROW_LINE = 0x44000000;
    public static final int C_SUBPANEL = 0x661A0A00;
    public static final int C_LOCKED = 0xFF333333;

    // --- outras cores
    public static final int C_OK = 0xFF55EE55;
    public static final int C_FAIL = 0xFFFF5555;
    public static final int C_WHITE = 0xFFFFFFFF;
}
