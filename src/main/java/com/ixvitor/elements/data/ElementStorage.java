package com.ixvitor.elements.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Persiste os dados de elemento no NBT do jogador:
 *
 * <pre>
 * entityData
 *   PlayerPersisted
 *     NationElements                (ROOT deste mod)
 *       elemento             : String
 *       liberados            : Int
 *       trocas               : Int
 *       season               : Int
 *       elementoSecundario   : String
 *       liberadosSecundario  : Int
 *       segundoLiberado      : Boolean
 *       elementosLiberados   : List&lt;String&gt;
 *       jutsusConcedidos     : List&lt;String&gt;
 *       usosDeJutsu          : Compound  { idJutsu -&gt; usos }
 * </pre>
 *
 * O cache é indexado pelo UUID do jogador (string).
 */
public final class ElementStorage {

	/** Compound persistente dentro do entityData do jogador. */
	public static final String PERSISTED = "PlayerPersisted";
	/** Raiz deste mod. */
	public static final String ROOT = "NationElements";

	// campos dentro do root deste mod
	private static final String K_ELEMENTO = "elemento";
	/**
	 * These strings are the saved NBT key names. Renaming one makes existing saves read as the
	 * default.
	 */
	private static final String K_LIBERADOS = "liberados";
	private static final String K_TROCAS = "trocas";
	private static final String K_EXTRAS = "elementosLiberados";
	private static final String K_CONCEDIDOS = "jutsusConcedidos";
	private static final String K_SEASON = "season";
	private static final String K_USOS = "usosDeJutsu";
	// elemento secundário:
	private static final String K_SECUNDARIO = "elementoSecundario";
	private static final String K_LIB_SEC = "liberadosSecundario";
	private static final String K_SEG_LIB = "segundoLiberado";

	private ElementStorage() {
	}

	// ============= Cache por jogador =============
	/** UUID → {@link PlayerElementData}. */
	private static final Map<String, PlayerElementData> CACHE =
			new ConcurrentHashMap<String, PlayerElementData>();

	/** Lê (com cache) o estado de {@code mp}. */
	public static PlayerElementData get(EntityPlayerMP mp) {
		// The cache is keyed by UUID string, so it stays the same across name changes.
		String k = mp.func_110124_au().toString();
		PlayerElementData d = CACHE.get(k);
		if (d == null) {
			d = read(mp);
			// putIfAbsent lets concurrent first reads share one instance. The losing thread
			// discards its own copy, so every caller mutates the same object.
			PlayerElementData old = CACHE.putIfAbsent(k, d);
			if (old != null) d = old;
		}
		return d;
	}

	/** Lê o estado de um jogador do NBT. Nunca devolve null (campos ausentes viram defaults). */
	public static PlayerElementData read(EntityPlayer player) {
		PlayerElementData d = new PlayerElementData();
		NBTTagCompound root = rootTag(player, false);
		// Reading never creates tags. A player with no saved data gets all defaults: null
		// elements, zero counters, empty collections.
		if (root == null) return d;

		String e = root.func_74779_i(K_ELEMENTO);
		// save writes null as "", so "" read back here becomes null again.
		d.elemento = (e == null || e.isEmpty()) ? null : e;
		d.liberados = root.func_74762_e(K_LIBERADOS);
		d.trocas = root.func_74762_e(K_TROCAS);
		d.season = root.func_74762_e(K_SEASON);
		String sec = root.func_74779_i(K_SECUNDARIO);
		d.elementoSecundario = (sec == null || sec.isEmpty()) ? null : sec;
		d.liberadosSecundario = root.func_74762_e(K_LIB_SEC);
		d.segundoLiberado = root.func_74767_n(K_SEG_LIB);
		// Negative stored counts are raised to 0.
		if (d.liberadosSecundario < 0) d.liberadosSecundario = 0;
		if (d.liberados < 0) d.liberados = 0;

		// 8 is the NBT string tag type. Blank entries are skipped.
		NBTTagList extras = root.func_150295_c(K_EXTRAS, 8); // List<String>
		for (int i = 0; i < extras.func_74745_c(); i++) {
			String v = extras.func_150307_f(i);
			if (v != null && !v.isEmpty()) d.elementosLiberados.add(v);
		}
		// jutsus concedidos
		NBTTagList conc = root.func_150295_c(K_CONCEDIDOS, 8);
		for (int i = 0; i < conc.func_74745_c(); i++) {
			String v = conc.func_150307_f(i);
			if (v != null && !v.isEmpty()) d.jutsusConcedidos.add(v);
		}

		NBTTagCompound usos = root.func_74775_l(K_USOS);
		for (Object o : usos.func_150296_c()) {
			String idJutsu = String.valueOf(o);
			d.usosDeJutsu.put(idJutsu, usos.func_74762_e(idJutsu));
		}
		return d;
	}

	/** Grava {@link PlayerElementData} no NBT do jogador (cria a hierarquia se preciso). */
	public static void save(EntityPlayer player, PlayerElementData d) {
		NBTTagCompound root = rootTag(player, true);
		// NBT strings cannot hold null, so "no element" is stored as "".
		root.func_74778_a(K_ELEMENTO, d.elemento == null ? "" : d.elemento);
		root.func_74768_a(K_LIBERADOS, d.liberados);
		root.func_74768_a(K_TROCAS, d.trocas);
		root.func_74768_a(K_SEASON, d.season);
		root.func_74778_a(K_SECUNDARIO, d.elementoSecundario == null ? "" : d.elementoSecundario);
		root.func_74768_a(K_LIB_SEC, d.liberadosSecundario);
		root.func_74757_a(K_SEG_LIB, d.segundoLiberado);

		// Lists and the uses compound are rebuilt on every save, so entries removed from the data
		// also vanish from NBT.
		NBTTagList extras = new NBTTagList();
		for (String s : d.elementosLiberados) extras.func_74742_a(new NBTTagString(s));
		root.func_74782_a(K_EXTRAS, extras);

		NBTTagList conc = new NBTTagList();
		for (String s : d.jutsusConcedidos) conc.func_74742_a(new NBTTagString(s));
		root.func_74782_a(K_CONCEDIDOS, conc);

		NBTTagCompound usos = new NBTTagCompound();
		for (Map.Entry<String, Integer> en : d.usosDeJutsu.entrySet()) {
			// Only positive use counts are written. Zero or null entries are dropped and come back
			// as absent keys.
			if (en.getValue() != null && en.getValue().intValue() > 0) {
				usos.func_74768_a(en.getKey(), en.getValue().intValue());
			}
		}
		root.func_74782_a(K_USOS, usos);
	}

	/** Relê do NBT e atualiza o cache (use quando o NBT mudou por fora). */
	public static PlayerElementData reload(EntityPlayerMP mp) {
		// This replaces the cached instance unconditionally. References to the old object stop
		// being the cached state.
		PlayerElementData d = read(mp);
		CACHE.put(mp.func_110124_au().toString(), d);
		return d;
	}

	/** Descarta o cache de um jogador. */
	public static void remove(EntityPlayerMP mp) {
		// The next get reads NBT again, so changes made only to the cached object and not saved
		// are lost.
		CACHE.remove(mp.func_110124_au().toString());
	}

	public static void clearCache() {
		CACHE.clear();
	}

	/**
	 * Resolve o root {@code NationElements} dentro de {@code PlayerPersisted}.
	 *
	 * @param criar se true, cria a hierarquia quando não existe (escrita). Se false, devolve null quando
	 *              ela não existe (leitura).
	 */
	private static NBTTagCompound rootTag(EntityPlayer player, boolean criar) {
		NBTTagCompound entityData = player.getEntityData();
		NBTTagCompound persisted;
		// 10 is the compound tag type. A non-compound under the same key counts as absent, and a
		// write replaces it.
		if (entityData.func_150297_b(PERSISTED, 10 /* COMPOUND */)) {
			persisted = entityData.func_74775_l(PERSISTED);
		} else {
			if (!criar) return null;
			persisted = new NBTTagCompound();
			entityData.func_74782_a(PERSISTED, persisted);
		}

		NBTTagCompound root;
		if (persisted.func_150297_b(ROOT, 10 /* COMPOUND */)) {
			root = persisted.func_74775_l(ROOT);
		} else {
			if (!criar) return null;
			root = new NBTTagCompound();
			persisted.func_74782_a(ROOT, root);
		}
		return root;
	}
}
