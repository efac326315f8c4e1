package com.ixvitor.elements.data;

import com.ixvitor.elements.config.ElementDef;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Estado de um jogador neste mod.
 *
 * <p>Os campos <b>transient</b> não são gravados no NBT: guardam o último estado sincronizado com o cliente
 * e os avisos já enviados.
 */
public class PlayerElementData {

	/** ID do {@link ElementDef} ativo. Null/"" = sem elemento. */
	public String elemento;

	/** Elemento SECUNDÁRIO. Null/"" = nenhum. */
	public String elementoSecundario;

	/** Pontos liberados do elemento secundário. */
	public int liberadosSecundario;
	/** Se o elemento secundário já foi liberado. */
	public boolean segundoLiberado;

	/** Pontos liberados do elemento principal. */
	public int liberados;

	/** Quantidade de trocas de elemento. */
	public int trocas;

	/** Temporada do jogador. */
	public int season;

	/** Mapa idJutsu → usos. */
	public Map<String, Integer> usosDeJutsu = new HashMap<String, Integer>();

	/** IDs dos jutsus concedidos ao jogador. */
	public Set<String> jutsusConcedidos = new HashSet<String>();

	/** IDs de elementos bloqueados que foram liberados para o jogador.
	 *  Quando vazio, o jogador só pode escolher elementos não bloqueados. */
	public Set<String> elementosLiberados = new HashSet<String>();

	// ============= Cache & Sync =============
	/** Último status registrado. {@code -1} = nenhum. */
	public transient int ultimoStatus = -1;

	/** Estado enviado por último ao cliente; {@code -1} / {@code NUNCA_ENVIADO} = nunca enviado. */
	public transient int statusSincronizado = -1;
	public transient int liberadosSincronizado = -1;
	public transient String elementoSincronizado = NUNCA_ENVIADO;

	/** IDs dos elementos restritos qualificados já avisados ao jogador. */
	public transient Set<String> qualificadosAvisados = new HashSet<String>();

	/** Já avisou que o elemento é inválido. */
	public transient boolean avisouElementoInvalido;

	/** Pode escolher {@code def} se ele não for bloqueado ou se estiver entre os elementos liberados. */
	public boolean podeEscolher(ElementDef def) {
		if (def == null) return false;
		if (!def.isBloqueado()) return true;
		return elementosLiberados.contains(def.id);
	}

	/** Serializa os extras liberados em string csv. */
	public String extrasCodificados() {
		if (elementosLiberados.isEmpty()) return "";
		StringBuilder sb = new StringBuilder();
		for (String id : elementosLiberados) {
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		return sb.toString();
	}

	public boolean temSecundario() { return elementoSecundario != null && !elementoSecundario.isEmpty(); }

	/** true se {@code id} for o elemento primário OU o secundário do jogador. */
	public boolean usa(String id) {
		if (id == null) return false;
		return id.equals(elemento) || id.equals(elementoSecundario);
	}

	public boolean temElemento() { return elemento != null && !elemento.isEmpty(); }

	private static final String NUNCA_ENVIADO = "\u0001nao-sincronizado";

	public boolean precisaSincronizar(int statusTotal) {
		return statusTotal != statusSincronizado
				|| liberados != liberadosSincronizado
				|| !eq(elemento, elementoSincronizado);
	}

	public void marcarSincronizado(int statusTotal) {
		statusSincronizado = statusTotal;
		liberadosSincronizado = liberados;
		elementoSincronizado = elemento;
	}

	/** Limpa o estado sincronizado, forçando uma nova sincronização. */
	public void invalidarSync() {
		statusSincronizado = -1;
		liberadosSincronizado = -1;
		elementoSincronizado = NUNCA_ENVIADO;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
