package com.ixvitor.elements.config;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class RequisitoCtx {

	public transient EntityPlayer player;
	public int[] stats = new int[6];
	public int statusTotal;
	public long tp;
	public double dinheiro = -1;
	public Set<Integer> questsFeitas = new HashSet<Integer>();

	/** A missão {@code questId} está marcada como feita? */
	public boolean concluiuQuest(int questId) {
		return questsFeitas.contains(Integer.valueOf(questId));
	}

	/**
	 * Quantos itens do tipo {@code idMeta} (formato {@code "modid:item:meta"}, meta pode ser {@code *}) o
	 * jogador carrega no inventário. Se o item não estiver registrado, devolve 0.
	 */
	public int contarItem(String idMeta) {
		if (player == null || idMeta == null) return 0;
		String[] p = idMeta.split(":");
		// Without at least "modid:item" there is no registry key to look up, so the count is 0.
		if (p.length < 2) return 0;
		String key = p[0] + ":" + p[1];
		int meta = -1;
		// A missing meta, "*", or a non-numeric meta leaves -1, which matches any damage value.
		if (p.length >= 3 && !p[2].equals("*")) {
			try { meta = Integer.parseInt(p[2]); } catch (NumberFormatException e) { meta = -1; }
		}
		Item it = (Item) Item.field_150901_e.func_82594_a(key);
		if (it == null) return 0;
		int total = 0;
		ItemStack[] inv = player.field_71071_by.field_70462_a; // mainInventory (obf)
		for (int i = 0; i < inv.length; i++) {
			ItemStack s = inv[i];
			if (s != null && s.func_77973_b() == it && (meta < 0 || s.func_77960_j() == meta)) {
				total += s.field_77994_a; // stackSize (obf)
			}
		}
		return total;
	}

	/**
	 * Remove do inventário do jogador a quantidade exigida por um requisito de item ({@code "modid:item:meta:qtd"}).
	 * Devolve quantos foram removidos e marca o inventário como alterado (para sincronizar com o cliente).
	 */
	public int consumirItem(String idMeta) {
		if (player == null || idMeta == null) return 0;
		String[] p = idMeta.split(":");
		if (p.length < 2) return 0;
		String key = p[0] + ":" + p[1];
		int meta = -1;
		if (p.length >= 3 && !p[2].equals("*")) {
			try { meta = Integer.parseInt(p[2]); } catch (NumberFormatException e) { meta = -1; }
		}
		Item it = (Item) Item.field_150901_e.func_82594_a(key);
		if (it == null) return 0;
		// The amount comes from the fourth segment. "minecraft:stone:0:5" takes up to 5 in slot
		// order. If fewer are carried, it takes what is there, and the return value shows the
		// shortfall.
		int restante = quantidadeDe(idMeta);
		int removido = 0;
		ItemStack[] inv = player.field_71071_by.field_70462_a;
		for (int i = 0; i < inv.length && restante > 0; i++) {
			ItemStack s = inv[i];
			if (s != null && s.func_77973_b() == it && (meta < 0 || s.func_77960_j() == meta)) {
				int tira = Math.min(restante, s.field_77994_a);
				s.field_77994_a -= tira;
				restante -= tira;
				removido += tira;
				// An emptied slot is set to null so it reads as empty instead of holding a
				// zero-size stack.
				if (s.field_77994_a <= 0) inv[i] = null;
			}
		}
		if (removido > 0) player.field_71071_by.func_70296_d(); // marca inventário dirty → sincroniza
		return removido;
	}

	/** Quantidade de itens exigida por um id de requisito {@code "modid:item:meta:qtd"} (default 1). */
	public static int quantidadeDe(String idMeta) {
		if (idMeta == null) return 1;
		String[] p = idMeta.split(":");
		if (p.length < 4) return 1;
		// A quantity that is missing, below 1, or not numeric counts as 1. "a:b:c:0" and "a:b:c:x"
		// both yield 1.
		try { int q = Integer.parseInt(p[3]); return q < 1 ? 1 : q; } catch (NumberFormatException e) { return 1; }
	}

	/** Nome legível de um id de item {@code "modid:item:meta"} (usa o display name do Minecraft). */
	public static String nomeDe(String idMeta) {
		if (idMeta == null) return "?";
		String[] p = idMeta.split(":");
		if (p.length < 2) return idMeta;
		String key = p[0] + ":" + p[1];
		try {
			Item it = (Item) Item.field_150901_e.func_82594_a(key);
			if (it != null) {
				int meta = 0;
				if (p.length >= 3 && !p[2].equals("*")) {
					try { meta = Integer.parseInt(p[2]); } catch (NumberFormatException e) { meta = 0; }
				}
				// The display stack needs a valid meta, so a wildcard or negative meta is shown as
				// meta 0.
				if (meta < 0) meta = 0;
				String nome = new ItemStack(it, 1, meta).func_82833_r();
				if (nome != null && !nome.isEmpty()) return nome;
			}
		} catch (Throwable t) { /* fallback */ }
		// Any lookup failure or blank name falls back to the item segment, e.g. "modid:espada"
		// gives "espada".
		return p[1];
	}
}
