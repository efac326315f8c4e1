package com.ixvitor.elements.integration;

import com.ixvitor.elements.NEConfig;

import java.lang.reflect.Field;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Leitura dos ATRIBUTOS e do TP do JRMCore.
 *
 * Os atributos vivem em {@code entityData}.{@code PlayerPersisted} como jrmcStrI ...
 * jrmcCncI - lidos via NBT direto (sem reflection). No CLIENTE o JRMCore ja
 * mantem o snapshot em {@code JRMCoreH.PlyrAttrbts}, lido via reflection tolerante:
 * se faltar, devolve zeros em vez de crashar. O TP fica em {@code jrmcTpint}, no
 * mesmo {@code PlayerPersisted}.
 */
public final class JRMCoreStats {

    private JRMCoreStats() {
    }

    private static final String PERSISTED = "PlayerPersisted";
    /**
     * The order must match STAT_NOMES and STAT_CORES. Index i in getStats reads STAT_KEYS[i].
     */
    private static final String[] STAT_KEYS = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcIntI", "jrmcCncI"};

    /** Nomes curtos na ordem dos atributos. */
    public static final String[] STAT_NOMES = {"STR", "DEX", "CON", "WIL", "MND", "SPI"};

    /** Cor ARGB (alpha FF) por atributo, na mesma ordem {@link #STAT_NOMES}. */
    public static final int[] STAT_CORES = {0xFFFF4444, 0xFF55EE55, 0xFFFFAA00, 0xFFAA55FF, 0xFF44FFEE, 0xFF55AAFF};

    /** Atributos do jogador na ordem do JRMCore: Str, Dex, Con, Wil, Int (mind), Spi. */
    public static int[] getStats(EntityPlayer player) {
        // Always six entries, all zero when the player has no PlayerPersisted compound.
        int[] out = new int[6];
        NBTTagCompound persisted = persisted(player);
        if (persisted == null) return out;
        for (int i = 0; i < 6; i++) out[i] = persisted.func_74762_e(STAT_KEYS[i]);
        return out;
    }

    /** Total para o SCALING, agregado pelo {@link NEConfig} a partir dos 6 atributos. */
    public static int getStatusTotal(EntityPlayer player) {
        return NEConfig.agregar(getStats(player));
    }

    /** TP do jogador ({@code jrmcTpint} em {@code PlayerPersisted}). */
    public static long getTP(EntityPlayer player) {
        NBTTagCompound persisted = persisted(player);
        // Stored as an int and widened to long here.
        return persisted == null ? 0 : persisted.func_74762_e("jrmcTpint");
    }

    /** Debita TP (jrmcTpint) do jogador. false se TP insuficiente (nao debita). */
    public static boolean gastarTP(EntityPlayer player, long custo) {
        // A zero cost succeeds without touching NBT. A negative cost gives the TP back (refund).
        if (custo == 0) return true;
        NBTTagCompound persisted = persisted(player);
        if (persisted == null) return false;
        int atual = persisted.func_74762_e("jrmcTpint");
        // Compared as long. Example: 500 TP with a cost of 120 leaves 380, and a refund of -120
        // brings it back to 500.
        if (atual < custo) return false;
        persisted.func_74768_a("jrmcTpint", (int) (atual - custo));
        return true;
    }

    /** Jrmc inicializado? Evita calcular sem atributos validos. */
    public static boolean isJRMCPlayer(EntityPlayer player) {
        NBTTagCompound persisted = persisted(player);
        // Only a value of exactly 1 counts as initialized.
        return persisted != null && persisted.func_74771_c("jrmcAccept") == 1;
    }

    /** Atributos no CLIENTE: {@code JRMCoreH.PlyrAttrbts} (mesma ordem). */
    private static Field fPlyrAttrbts;
    private static boolean clientResolved;

    public static int[] getClientStats() {
        // Resolved once. If the class is missing, every later call returns zeros.
        if (!clientResolved) {
            clientResolved = true;
            try {
                fPlyrAttrbts = Class.forName("JinRyuu.JRMCore.JRMCoreH").getField("PlyrAttrbts");
            } catch (Throwable t) {
                fPlyrAttrbts = null;
            }
        }
        if (fPlyrAttrbts == null) return new int[6];
        try {
            int[] v = (int[]) fPlyrAttrbts.get(null);
            // Arrays shorter than six are replaced by zeros. A valid array is returned as read,
            // not copied.
            return v == null || v.length < 6 ? new int[6] : v;
        } catch (Throwable t) {
            return new int[6];
        }
    }

    private static NBTTagCompound persisted(EntityPlayer player) {
        if (player == null) return null;
        NBTTagCompound entityData = player.getEntityData();
        // Returns null unless PlayerPersisted is present with the tag type checked here.
        if (entityData == null || !entityData.func_150297_b(PERSISTED, 10)) return null;
        return entityData.func_74775_l(PERSISTED);
    }

}
