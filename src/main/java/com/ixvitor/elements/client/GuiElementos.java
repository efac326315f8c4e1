/*
 * Draws a three-column client screen with the elements this player can see, the jutsu track of the
 * selected element, and the player's own progress, and turns clicks into requests to the server.
 * func_73866_w_ fixes the column widths, and each frame the draw methods store row, tab, button
 * and dialog rectangles in fields that the mouse handler then hit-tests, so clicks always match
 * the last frame drawn. Each frame also rebuilds parallel hover-area and tooltip lists, which are
 * read after everything else is painted. Every tick the visible list is rebuilt from
 * ElementsConfig filtered by NEClientData, and every 20 ticks a sync is requested. Choosing an
 * element goes through a modal confirmation whose confirm button sends PacketChooseElement, with
 * the primary-or-second route taken from the last drawn button state.
 */
package com.ixvitor.elements.client;

import com.ixvitor.elements.Reference;
import com.ixvitor.elements.combat.Maestria;
import com.ixvitor.elements.config.ElementDef;
import com.ixvitor.elements.config.ElementJutsu;
import com.ixvitor.elements.config.ElementsConfig;
import com.ixvitor.elements.config.JutsuSpec;
import com.ixvitor.elements.integration.CrowBridge;
import com.ixvitor.elements.integration.JRMCoreStats;
import com.ixvitor.elements.network.NENetwork;
import com.ixvitor.elements.network.PacketChooseElement;
import com.ixvitor.elements.network.PacketRequestSync;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Tela principal NationElements. 3 colunas: elementos / jutsus / status.
 * Escala com a resolucao. Escolher e sincronizar so enviam o pedido ao servidor.
 *
 * Abas Status e Jutsus abrem as telas do DarknessCrow por nome.
 */
@SideOnly(Side.CLIENT)
public class GuiElementos extends GuiScreen {

    /**
     * HEADER_H is the title strip, and the tab row (TAB_Y 20 plus TAB_H 12, ending at 32) sits
     * inside it; every column starts its content at HEADER_H + 5. ROW_H is the list row pitch, of
     * which ROW_H - 1 pixels are drawn and clickable, and CARD_H is the largest height a jutsu
     * card may take.
     */
    private static final int HEADER_H = 34;
    private static final int ROW_H = 18;
    private static final int CARD_H = 34;

    // Colunas
    private int leftW, rightX, rightW, centerX, centerW;

    // Lista
    private int selecionado, scroll;
    /**
     * List geometry set in func_73866_w_ and rewritten by desenharLista every frame; the click
     * handler reads these same values, so a click maps to the row that was last drawn under it.
     */
    private int listaX, listaY, listaW, listaH;

    // Botao escolher
    private int btnX, btnY, btnW, btnH;

    // Fechar
    private int fecharX, fecharY;
    /**
     * The same constants size the close button when it is drawn and when clicks are tested against
     * it.
     */
    private static final int FECHAR_W = 11;
    private static final int FECHAR_H = 11;

    // Abas (replicam ELEMENTOS / STATUS / JUTSUS do menu do crow)
    private int tabElemX, tabElemW, tabStatusX, tabStatusW, tabJutsusX, tabJutsusW;
    private static final int TAB_Y = 20, TAB_H = 12;

    // Confirmacao
    private boolean confirmando, escolhendoSegundo;
    /**
     * The confirm and cancel rectangles are only written while desenharConfirmacao runs, so they
     * mean something only while confirmando is true, which is also the only time the click handler
     * tests them.
     */
    private int confSimX, confSimY, confSimW, confSimH;
    private int confNaoX, confNaoY, confNaoW, confNaoH;

    /**
     * Counts calls to func_73876_c; on reaching 20 it resets to 0 and a sync request is sent.
     */
    private int refreshTimer;

    // Filtrado: so elementos visiveis.
    private final List<ElementDef> visiveis = new ArrayList<ElementDef>();
    /**
     * Parallel lists: entry i of tipRects is an {x, y, w, h} hover area and entry i of tipTexts
     * its tooltip lines. Both are cleared at the start of each draw and filled only through
     * addTip, so their sizes stay equal.
     */
    private final List<int[]> tipRects = new ArrayList<int[]>();
    private final List<List<String>> tipTexts = new ArrayList<List<String>>();

    @Override public boolean func_73868_f() { return false; }

    /**
     * Sizes the columns from the horizontal extent field_146294_l, rebuilds the visible list,
     * preselects the player's own element and asks the server for a sync, sending true where the
     * periodic request sends false.
     */
    @Override
    public void func_73866_w_() {
        // Proporcao relativa a tela, com pisos minimos para o centro nao sumir
        // e os paineis laterais nunca se sobreporem.
        leftW  = clamp(field_146294_l * 30 / 100, 132, 240);
        rightW = clamp(field_146294_l * 26 / 100, 118, 220);
        int centroMin = 90;
        int restante = field_146294_l - leftW - rightW;
        // When the sides leave less than 90 for the center, the shortfall is split with the odd
        // pixel taken from the left, and each side keeps at least 70. Example at 320 wide: leftW
        // 132 and rightW 118 leave 70, so falta is 20, both sides lose 10, giving leftW 122,
        // rightW 108, rightX 212 and centerW 90.
        if (restante < centroMin) {
            int falta = centroMin - restante;
            int tiraEsq = Math.min(falta / 2 + (falta % 2), leftW - 70);
            int tiraDir = Math.min(falta - tiraEsq, rightW - 70);
            if (tiraEsq > 0) leftW -= tiraEsq;
            if (tiraDir > 0) rightW -= tiraDir;
        }
        rightX = field_146294_l - rightW;
        centerX = leftW;
        centerW = rightX - leftW;
        // Guards the case where both side panels are already at their 70 floor and still do not
        // fit.
        if (centerW < 0) centerW = 0;

        listaX = 4;
        listaY = HEADER_H + 20;
        listaW = leftW - 8;
        listaH = field_146295_m - listaY - 6;
        // atualizarVisiveis must run first, because selecionarAtual searches visiveis for the
        // player's element.
        atualizarVisiveis();
        selecionarAtual();
        NENetwork.CHANNEL.sendToServer(new PacketRequestSync(true));
    }

    /** Recalcula a lista visivel preservando o elemento que estava selecionado. */
    private void atualizarVisiveis() {
        // The previous selection is read before visiveis is cleared, since elementoSelecionado
        // indexes into that list.
        ElementDef antes = elementoSelecionado();
        String idAntes = antes == null ? null : antes.id;
        List<ElementDef> todos = ElementsConfig.all();
        visiveis.clear();
        for (int i = 0; i < todos.size(); i++) {
            ElementDef d = todos.get(i);
            // Keeps the order of ElementsConfig.all() and drops whatever NEClientData.visivel
            // rejects.
            if (NEClientData.visivel(d)) visiveis.add(d);
        }
        // Looking the old element up by id keeps the same element selected when entries appear or
        // vanish around it; for example, if index 2 was selected and a newly visible element lands
        // at index 0, the selection moves to 3.
        if (idAntes != null) {
            for (int i = 0; i < visiveis.size(); i++) {
                if (idAntes.equals(visiveis.get(i).id)) { selecionado = i; return; }
            }
        }
        // If the old element is gone, the index is pulled back onto the last entry, or to 0 when
        // the list is empty.
        if (selecionado >= visiveis.size()) selecionado = Math.max(0, visiveis.size() - 1);
    }

    /** Seleciona o seu elemento atual, se existir. */
    private void selecionarAtual() {
        String meu = NEClientData.getElementoId();
        // A null or empty id means the player has no element yet, so the current selection stays
        // as it is.
        if (meu == null || meu.isEmpty()) return;
        for (int i = 0; i < visiveis.size(); i++) {
            if (meu.equals(visiveis.get(i).id)) { selecionado = i; return; }
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Pega elementos recem-liberados enquanto a tela ta aberta.
        atualizarVisiveis();
        if (++refreshTimer >= 20) {
            refreshTimer = 0;
            NENetwork.CHANNEL.sendToServer(new PacketRequestSync(false));
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Hover areas are rebuilt from scratch each frame so tooltips follow the current layout
        // and none linger from the previous frame.
        tipRects.clear();
        tipTexts.clear();

        // Fundo geral + colunas levemente diferentes
        NEDraw.rect(0, 0, field_146294_l, field_146295_m, Reference.C_BG);
        NEDraw.scanlines(field_146294_l, field_146295_m);
        NEDraw.rect(0, 0, leftW, field_146295_m, Reference.C_PANEL);
        NEDraw.rect(rightX, 0, field_146294_l, field_146295_m, Reference.C_PANEL);
        NEDraw.rect(leftW - 1, 0, leftW + 1, field_146295_m, Reference.C_DIVIDER);
        NEDraw.rect(rightX - 1, 0, rightX + 1, field_146295_m, Reference.C_DIVIDER);

        desenharCabecalho(mouseX, mouseY);

        // Without loaded config only the backgrounds, header and a centered message are drawn; the
        // columns, dialog and tooltips are skipped for this frame.
        if (!ElementsConfig.isLoaded()) {
            String msg = "\u00A7cNenhum elemento carregado.";
            field_146289_q.func_78276_b(msg, (field_146294_l - field_146289_q.func_78256_a(msg)) / 2,
                    field_146295_m / 2 - 4, Reference.C_WHITE);
            super.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }

        desenharLista(mouseX, mouseY);
        desenharCentro(mouseX, mouseY);
        desenharDireita(mouseX, mouseY);

        // The superclass draw runs before the dialog and the tooltips, so the dialog covers it and
        // a tooltip ends up above everything else.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (confirmando) desenharConfirmacao(mouseX, mouseY);
        desenharTooltips(mouseX, mouseY);
    }

    // ─── Cabecalho + abas ──────────────────────────────────────────────────
    private void desenharCabecalho(int mx, int my) {
        NEDraw.rect(0, 0, field_146294_l, HEADER_H, Reference.C_TITLEBAR);
        NEDraw.rect(0, HEADER_H - 1, field_146294_l, HEADER_H, Reference.C_DIVIDER);

        String titulo = "ELEMENTOS";
        int tx = (field_146294_l - field_146289_q.func_78256_a(titulo)) / 2;
        // The title is drawn twice, first dark and offset by one pixel, to give it a shadow.
        field_146289_q.func_78276_b(titulo, tx + 1, 3, 0x88000000);
        field_146289_q.func_78276_b(titulo, tx, 2, Reference.C_DIVIDER_LT);
        String sub = Reference.NAME + " " + Reference.VERSION;
        field_146289_q.func_78276_b(sub, (field_146294_l - field_146289_q.func_78256_a(sub)) / 2, 11, Reference.C_AMBER);

        // abas dentro da faixa do cabecalho (sem encavalar o titulo)
        int gap = 3, sep = 2;
        // The header width, less the side gaps and separators, is split into three equal tabs.
        // Example at 320 wide: espaco 310, colW 103, tabs start at 3, 108 and 213, and the last
        // tab is 104 wide.
        int espaco = field_146294_l - gap * 2 - sep * 2;
        int colW = espaco / 3;
        tabElemX = gap; tabElemW = colW;
        tabStatusX = gap + colW + sep; tabStatusW = colW;
        // The last tab is measured to the right gap rather than given colW, so it absorbs the
        // remainder of the integer division.
        tabJutsusX = tabStatusX + colW + sep; tabJutsusW = field_146294_l - gap - tabJutsusX;

        aba(tabElemX, tabElemW, "ELEMENTOS", true, mx, my);
        aba(tabStatusX, tabStatusW, "STATUS", false, mx, my);
        aba(tabJutsusX, tabJutsusW, "JUTSUS", false, mx, my);

        // fechar
        fecharX = field_146294_l - FECHAR_W - 3;
        fecharY = 1;
        // The close button is laid out from the current width every frame, and the click handler
        // tests the same fecharX and fecharY.
        boolean hover = NEDraw.dentro(mx, my, fecharX, fecharY, FECHAR_W, FECHAR_H);
        NEDraw.rect(fecharX, fecharY, fecharX + FECHAR_W, fecharY + FECHAR_H, hover ? Reference.C_BTN_HOV : Reference.C_BTN);
        NEDraw.border(fecharX, fecharY, FECHAR_W, FECHAR_H, Reference.C_DIVIDER);
        field_146289_q.func_78276_b("X", fecharX + (FECHAR_W - field_146289_q.func_78256_a("X")) / 2,
                fecharY + 2, hover ? Reference.C_ACCENT : Reference.C_AMBER);
    }

    private void aba(int x, int w, String label, boolean ativa, int mx, int my) {
        // An active tab never reports hover; only ELEMENTOS is passed as active, so only STATUS
        // and JUTSUS light up under the mouse.
        boolean hover = !ativa && NEDraw.dentro(mx, my, x, TAB_Y, w, TAB_H);
        NEDraw.rect(x, TAB_Y, x + w, TAB_Y + TAB_H, ativa ? Reference.C_BTN_HOV : (hover ? Reference.C_BTN_HOV : Reference.C_BTN));
        NEDraw.border(x, TAB_Y, w, TAB_H, Reference.C_DIVIDER);
        if (ativa) {
            NEDraw.rect(x, TAB_Y, x + w, TAB_Y + 2, Reference.C_DIVIDER_LT);
            NEDraw.rect(x, TAB_Y + TAB_H - 2, x + w, TAB_Y + TAB_H, Reference.C_DIVIDER_LT);
        }
        // The label is trimmed to the tab width minus 6, so narrow screens shorten it instead of
        // letting it spill into the next tab.
        String t = NEDraw.trim(field_146289_q, label, w - 6);
        int tx = x + (w - field_146289_q.func_78256_a(t)) / 2;
        // texto logo abaixo da faixa superior da aba
        int ty = TAB_Y + 2;
        if (ativa) field_146289_q.func_78276_b(t, tx + 1, ty + 1, 0x99000000);
        field_146289_q.func_78276_b(t, tx, ty, ativa ? Reference.C_WHITE : (hover ? Reference.C_ACCENT : Reference.C_AMBER));
    }

    // ─── Coluna esquerda: lista de elementos ───────────────────────────────
    private void desenharLista(int mx, int my) {
        int y = HEADER_H + 5;
        NEDraw.sectionHeader(field_146289_q, 4, y, leftW - 8, "ELEMENTOS", visiveis.size() + "");
        y += 15;
        // HEADER_H + 5 + 15 gives the same listaY as func_73866_w_ (HEADER_H + 20), and listaH is
        // recomputed from the current height.
        listaY = y;
        listaH = field_146295_m - y - 6;
        // The number of rows that fit, and at least 1.
        // Example: listaH 180 / 18 gives 10 rows.
        int linhas = Math.max(1, listaH / ROW_H);
        // The upper scroll bound is enforced here because the mouse wheel handler only clamps at
        // 0. For example, 25 elements with 10 rows give maxScroll 15.
        int maxScroll = Math.max(0, visiveis.size() - linhas);
        if (scroll > maxScroll) scroll = maxScroll;
        if (scroll < 0) scroll = 0;

        String meuId = NEClientData.getElementoId();
        for (int i = 0; i < linhas; i++) {
            int idx = i + scroll;
            if (idx >= visiveis.size()) break;
            ElementDef d = visiveis.get(idx);
            int ry = y + i * ROW_H;
            boolean sel = (idx == selecionado);
            // meuId may be null when the player has no element; String.equals then returns false,
            // so no row is marked as the player's.
            boolean meu = d.id.equals(meuId);
            boolean hover = NEDraw.dentro(mx, my, listaX, ry, listaW, ROW_H - 1);

            int bg = sel ? Reference.C_BTN_HOV : (hover ? Reference.C_ROW_BG : Reference.C_ROW_LINE);
            NEDraw.rect(listaX, ry, listaX + listaW, ry + ROW_H - 1, bg);
            // A two-pixel stripe in the element color marks the left edge of every row.
            NEDraw.rect(listaX, ry, listaX + 2, ry + ROW_H - 1, d.corARGB());
            if (sel) NEDraw.border(listaX, ry, listaW, ROW_H - 1, Reference.C_DIVIDER);

            // icone do elemento
            int isz = 12;
            int ix = listaX + 5;
            int iy = ry + (ROW_H - 1 - isz) / 2;
            // When NEDraw.tex gives no texture, a placeholder in the element color is drawn at the
            // same size.
            ResourceLocation tex = NEDraw.tex(NEIcons.paraElemento(d));
            if (tex != null) NEDraw.texturedBox(tex, ix, iy, isz, isz);
            else NEDraw.iconePlaceholder(ix, iy, isz, d.corARGB());

            // The name is trimmed to leave room for the icon on the left and the state marker on
            // the right.
            String nome = NEDraw.trim(field_146289_q, d.displayName(), listaW - 24 - isz);
            field_146289_q.func_78276_b(nome, ix + isz + 4, ry + 4, sel ? Reference.C_WHITE : d.corARGB());

            // marcadores de estado: restrito / principal / secundario
            boolean liberado = NEClientData.liberado(d);
            boolean secundario = d.id.equals(NEClientData.getSecundarioId());
            String mark = null; int markCor = 0;
            // The primary element and the second affinity get the same dot; the cross appears only
            // on locked elements that are neither.
            if (meu) { mark = "\u25CF"; markCor = Reference.C_OK; }          // principal: bolinha verde
            else if (secundario) { mark = "\u25CF"; markCor = Reference.C_OK; } // 2a afinidade: tambem verde
            else if (!liberado) { mark = "\u2716"; markCor = Reference.C_LOCKED; } // cruzinha para bloqueado
            if (mark != null) {
                field_146289_q.func_78276_b(mark,
                        listaX + listaW - field_146289_q.func_78256_a(mark) - 4, ry + 4, markCor);
                // Locked rows are dimmed from listaX + 2, so the color stripe stays visible.
                if (!meu && !secundario && !liberado) NEDraw.rect(listaX + 2, ry, listaX + listaW, ry + ROW_H - 1, 0x70000000);
            }

            // tooltip do elemento
            List<String> tip = new ArrayList<String>();
            // Requirement lines come from desbloqueio.descrever using the local player's context;
            // a locked element with no requirement says that only an administrator can unlock it.
            tip.add("\u00A7f" + d.displayName() + " \u00A77- " + safe(d.subtitulo));
            tip.add("\u00A78" + d.total() + " jutsus na trilha");
            if (meu) tip.add("\u00A7aSeu elemento principal");
            else if (secundario) { tip.add("\u00A7aSua 2a afinidade"); tip.add("\u00A78ate " + NEClientData.getTetoSecundario() + " jutsus"); }
            else if (!liberado && d.temRequisito()) {
                tip.add("\u00A7cRestrito \u00A78- requisito:");
                List<String> reqs = d.desbloqueio.descrever(NEClientData.contexto(field_146297_k.field_71439_g));
                for (int k = 0; k < reqs.size(); k++) tip.add("  " + reqs.get(k));
            } else if (!liberado) tip.add("\u00A7cRestrito \u00A78- so um administrador libera");
            // The hover area is the same rectangle the click handler tests for this row.
            addTip(listaX, ry, listaW, ROW_H - 1, tip);
        }

        // scrollbar
        if (visiveis.size() > linhas) {
            int bx = listaX + listaW - 2;
            NEDraw.rect(bx, y, bx + 2, y + linhas * ROW_H, Reference.C_LOCKED);
            // The thumb is sized by the fraction of rows shown, with a floor of 8, and moved in
            // proportion to scroll. Example: 10 rows of 18 and 25 elements give barH 72, and at
            // scroll 15 of 15 barY is 108, so the thumb ends at 180, the bottom of the track.
            int barH = Math.max(8, linhas * ROW_H * linhas / visiveis.size());
            int barY = (maxScroll == 0) ? 0 : (linhas * ROW_H - barH) * scroll / maxScroll;
            NEDraw.rect(bx, y + barY, bx + 2, y + barY + barH, Reference.C_ACCENT);
        }
    }

    // ─── Coluna central: trilha de jutsus do elemento selecionado ──────────
    private void desenharCentro(int mx, int my) {
        // With an empty list the center column stays blank.
        ElementDef d = elementoSelecionado();
        if (d == null) return;
        int cx = centerX + 4;
        int cw = centerW - 8;
        int y = HEADER_H + 5;

        NEDraw.sectionHeader(field_146289_q, cx, y, cw, d.displayName().toUpperCase(), safe(d.subtitulo));
        y += 15;
        NEDraw.rect(cx, y, cx + cw, y + 2, d.corARGB());
        y += 5;

        // descricao
        List<String> linhas = field_146289_q.func_78271_c(safe(d.descricao), cw - 4);
        // The wrapped description is capped at three lines so the track keeps most of the height.
        for (int i = 0; i < linhas.size() && i < 3; i++) {
            field_146289_q.func_78276_b("\u00A77" + linhas.get(i), cx + 2, y, Reference.C_GRAY);
            y += 9;
        }
        y += 3;

        // ── Bloco do REQUISITO do elemento ──────────────────────────────────
        if (d.isBloqueado() && !NEClientData.liberado(d)) {
            NEDraw.sectionHeader(field_146289_q, cx, y, cw, "REQUISITO PARA LIBERAR", null);
            y += 15;
            if (d.temRequisito()) {
                List<String> reqs = d.desbloqueio.descrever(NEClientData.contexto(field_146297_k.field_71439_g));
                for (int i = 0; i < reqs.size(); i++) {
                    String ln = NEDraw.trim(field_146289_q, reqs.get(i), cw - 4);
                    field_146289_q.func_78276_b(ln, cx + 2, y, Reference.C_GRAY);
                    y += 10;
                }
            } else {
                field_146289_q.func_78276_b("\u00A78Liberado apenas por um administrador.", cx + 2, y, Reference.C_GRAY);
                y += 10;
            }
            y += 4;
        }

        boolean uso = NEClientData.usa(d.id);
        int teto = NEClientData.tetoDe(d);
        int status = NEClientData.getStatus();
        // Unlocked counts are only taken for an element the player uses; otherwise the header
        // shows 0 out of teto.
        int liberadosDesteElemento = uso ? NEClientData.liberadosDe(d) : 0;

        NEDraw.sectionHeader(field_146289_q, cx, y, cw, "TRILHA DE JUTSUS",
                uso ? (liberadosDesteElemento + "/" + teto) : ("0/" + teto));
        y += 16;

        int areaH = field_146295_m - y - 6;
        int total = d.total();
        // Cards share the remaining height, between 20 and CARD_H. Example: areaH 200 with 12
        // jutsus gives 16, raised to 20; with 5 jutsus it gives 40, capped at 34.
        int cardH = total > 0 ? Math.min(CARD_H, Math.max(20, areaH / total)) : CARD_H;

        for (int i = 0; i < total; i++) {
            ElementJutsu slot = d.get(i);
            // Skipped slots still advance i, so they leave an empty gap where their card would be.
            if (slot == null || slot.def == null) continue;
            int cy = y + i * (cardH + 2);
            // Drawing stops at the first card that would cross the bottom margin; the center
            // column does not scroll, so later cards are not shown.
            if (cy + cardH > field_146295_m - 4) break;
            desenharCard(slot, i, d, cx, cy, cw, cardH, uso, teto, status, mx, my);
        }
    }

    private void desenharCard(ElementJutsu slot, int pos, ElementDef d, int x, int y, int w, int h,
                              boolean uso, int teto, int status, int mx, int my) {
        JutsuSpec j = slot.def;
        // A jutsu counts as unlocked only when the player uses this element and NEClientData
        // reports that jutsu id as unlocked.
        boolean liberado = uso && NEClientData.jutsuLiberado(j.id);
        boolean statusOk = status >= slot.requisito;

        NEDraw.rect(x, y, x + w, y + h, liberado ? Reference.C_ROW_BG : Reference.C_SUBPANEL);
        NEDraw.border(x, y, w, h, liberado ? d.corARGB() : Reference.C_LOCKED);

        int isz = Math.min(h - 6, 20);
        int ix = x + 3;
        int iy = y + (h - isz) / 2;
        ResourceLocation tex = NEDraw.tex(NEIcons.paraJutsu(d, j, pos));
        if (tex != null) NEDraw.texturedBox(tex, ix, iy, isz, isz);
        else NEDraw.iconePlaceholder(ix, iy, isz, d.corARGB());
        // Locked jutsus get a dark layer over their icon.
        if (!liberado) NEDraw.rect(ix, iy, ix + isz, iy + isz, 0xB0000000);

        int tx = ix + isz + 5;
        int tw = w - (tx - x) - 6;
        String nome = NEDraw.trim(field_146289_q, j.displayName(), tw);
        field_146289_q.func_78276_b(nome, tx, y + 3, liberado ? Reference.C_WHITE : 0xFFA0A0A0);

        // estado
        String st;
        int stCor;
        // The first matching case sets the state line: unlocked, no status requirement, status met
        // but an extra condition pending, position beyond the ceiling, waiting to be granted, or
        // still short on status.
        if (liberado) { st = "\u00A7aLIBERADO \u00A78- \u00A77" + j.displayTipo(); stCor = Reference.C_OK; }
        else if (slot.requisito <= 0) { st = "\u00A77Escolha o elemento para liberar"; stCor = Reference.C_GRAY; }
        else {
            int falta = slot.requisito - status;
            boolean condicoesOk = !slot.temRequisitos()
                    || slot.requisitos.atendido(NEClientData.contexto(field_146297_k.field_71439_g));
            // Shows the first pending condition, taken from primeiroPendente, when status alone
            // would already be enough.
            if (uso && statusOk && !condicoesOk) {
                st = "\u00A7c" + primeiroPendente(slot); stCor = Reference.C_FAIL;
            } else if (uso && pos >= teto) {
                st = "\u00A78Fora do alcance da 2a afinidade"; stCor = Reference.C_LOCKED;
            } else if (uso && statusOk) {
                // Status and extra conditions are met but the server has not yet reported the
                // jutsu as unlocked.
                st = "\u00A7eLiberando...";
                stCor = Reference.C_AMBER;
            } else {
                // Example: requisito 500 with status 320 while using the element shows "Requer 500
                // (faltam 180)"; if the player does not use it, only the requirement is shown.
                st = "\u00A78Requer \u00A77" + NEDraw.num(slot.requisito)
                        + (uso && falta > 0 ? " \u00A78(faltam " + NEDraw.num(falta) + ")" : "");
                stCor = Reference.C_GRAY;
            }
        }
        // The stats line sits at y + 23, so it is only drawn on cards at least 30 tall.
        if (h >= 30) {
            StringBuilder info = new StringBuilder(48);
            // Damage is shown truncated to an int and omitted when it is not positive.
            if (j.dano > 0) info.append("\u00A7cDano \u00A7f").append((int) j.dano).append("  ");
            info.append("\u00A7bChakra \u00A7f").append(j.custoChakra).append("  ");
            info.append("\u00A77CD \u00A7f").append(j.cooldownSegundos()).append("s");
            String infoT = NEDraw.trim(field_146289_q, info.toString(), tw);
            field_146289_q.func_78276_b(infoT, tx, y + 23, Reference.C_GRAY);
        }
        // a direita: nivel de maestria (M1..) e numero da posicao
        if (liberado) {
            // The mastery tag is derived from the use count through Maestria.nivelPara and shown
            // only for level 1 and up.
            int useCount = NEClientData.usosDe(j.id);
            if (useCount > 0) {
                int mn = Maestria.nivelPara(useCount);
                if (mn > 0) {
                    String mt = "\u00A76M" + mn;
                    field_146289_q.func_78276_b(mt, x + w - field_146289_q.func_78256_a(mt) - 4, y + 13, Reference.C_AMBER);
                }
            }
        }
        // Positions are shown 1-based while pos is 0-based.
        String nroTx = String.valueOf(pos + 1);
        field_146289_q.func_78276_b(nroTx, x + w - field_146289_q.func_78256_a(nroTx) - 4, y + 3,
                liberado ? d.corARGB() : Reference.C_LOCKED);

        // tooltip rica
        List<String> tip = new ArrayList<String>();
        tip.add("\u00A7f" + j.displayName());
        if (j.descricao != null && !j.descricao.isEmpty()) {
            // The description is wrapped at 180 so the tooltip keeps a fixed width.
            List<String> dl = field_146289_q.func_78271_c(j.descricao, 180);
            for (int k = 0; k < dl.size(); k++) tip.add("\u00A78" + dl.get(k));
        }
        tip.add("\u00A77Tipo: \u00A7f" + j.displayTipo());
        // A null castType is shown as INSTANT.
        tip.add("\u00A77Ativacao: \u00A7f" + (j.castType == null ? "INSTANT" : j.castType));
        if (j.dano > 0) tip.add("\u00A77Dano: \u00A7f" + (int) j.dano);
        tip.add("\u00A77Chakra: \u00A7f" + j.custoChakra);
        tip.add("\u00A77Recarga: \u00A7f" + j.cooldownSegundos() + "s");
        tip.add("\u00A77Requisito: \u00A7e" + NEDraw.num(slot.requisito)
                + " \u00A77de " + NEClientData.getModoLabel().toLowerCase());
        if (slot.temRequisitos()) {
            tip.add("\u00A77Tambem exige:");
            List<String> rl = slot.requisitos.descrever(NEClientData.contexto(field_146297_k.field_71439_g));
            for (int k = 0; k < rl.size(); k++) tip.add("  " + rl.get(k));
        }
        // The next-level line is shown only while Maestria.faltaParaProximo is positive, which
        // leaves it out at the highest level.
        if (liberado && NEClientData.usosDe(j.id) > 0) {
            int useCount = NEClientData.usosDe(j.id);
            int mn = Maestria.nivelPara(useCount);
            int falta = Maestria.faltaParaProximo(useCount);
            tip.add("\u00A76Maestria " + mn + "\u00A77/" + Maestria.maxNivel() + " \u00A78- " + useCount + " usos");
            if (falta > 0) tip.add("\u00A78faltam " + falta + " usos para o proximo nivel");
        }
        // The raw jutsu id is shown for locked jutsus that CrowBridge does not report as
        // registered.
        if (!CrowBridge.jutsuRegistrado(j.id) && !liberado)
            tip.add("\u00A78(id no crow: " + j.id + ")");
        addTip(x, y, w, h, tip);
    }

    // ─── Coluna direita: status + atributos + botao escolher ───────────────
    private void desenharDireita(int mx, int my) {
        // y advances as each block is drawn, so the attributes check further down can measure the
        // space left above the button.
        int x = rightX + 4;
        int w = rightW - 8;
        int y = HEADER_H + 5;

        NEDraw.sectionHeader(field_146289_q, x, y, w, "SEU PROGRESSO", null);
        y += 16;

        // A null element means the player has not chosen one, and a hint replaces the progress
        // blocks.
        ElementDef meu = NEClientData.getElemento();
        int status = NEClientData.getStatus();
        field_146289_q.func_78276_b("\u00A77" + NEClientData.getModoLabel(), x + 2, y, Reference.C_GRAY);
        y += 9;
        String statusTx = NEDraw.num(status);
        field_146289_q.func_78276_b("\u00A7f" + statusTx, x + 2, y, Reference.C_WHITE);
        y += 12;

        if (meu != null) {
            field_146289_q.func_78276_b("\u00A77Elemento", x + 2, y, Reference.C_GRAY);
            y += 9;
            field_146289_q.func_78276_b(meu.displayName(), x + 2, y, meu.corARGB());
            y += 10;
            ElementDef sec = NEClientData.getSecundario();
            if (sec != null) {
                field_146289_q.func_78276_b("\u00A77+ \u00A7r" + sec.displayName(), x + 2, y, sec.corARGB());
                y += 10;
            } else if (NEClientData.podeEscolherSegundo()) {
                field_146289_q.func_78276_b("\u00A7b2a afinidade liberada", x + 2, y, 0xFF55FFFF);
                y += 10;
            }
            y += 2;
            int lib = NEClientData.liberadosDe(meu);
            int tot = meu.total();
            field_146289_q.func_78276_b("\u00A77Jutsus \u00A7f" + lib + "\u00A78/\u00A7f" + tot, x + 2, y, Reference.C_GRAY);
            y += 10;
            // Progresso visual da trilha: um ponto cheio por jutsu liberado.
            int psz = tot > 0 ? Math.min(9, Math.max(3, (w - 4) / tot)) : 9;
            NEDraw.dots(x + 2, y, tot, lib, meu.corARGB(), psz, Math.max(2, psz - 2));
            y += 9;

            int prox = NEClientData.getProximoRequisito();
            // A negative next requirement means nothing is left to unlock, so a full bar and a
            // completion line are drawn instead.
            if (prox >= 0) {
                float pct = NEClientData.progressoParaProximo();
                NEDraw.bar(x + 2, y, w - 4, 7, pct, meu.corARGB());
                y += 10;
                int falta = prox - status;
                // Clamped so a status already past the next requirement shows 0 rather than a
                // negative number.
                if (falta < 0) falta = 0;
                String fl = NEDraw.trim(field_146289_q, "\u00A77Faltam \u00A7e" + NEDraw.num(falta), w - 4);
                field_146289_q.func_78276_b(fl, x + 2, y, Reference.C_GRAY);
                y += 10;
                String pr = NEDraw.trim(field_146289_q, "\u00A78para " + NEDraw.num(prox), w - 4);
                field_146289_q.func_78276_b(pr, x + 2, y, Reference.C_GRAY);
                y += 12;
            } else {
                NEDraw.bar(x + 2, y, w - 4, 7, 1f, Reference.C_OK);
                y += 10;
                field_146289_q.func_78276_b("\u00A7aTrilha completa!", x + 2, y, Reference.C_OK);
                y += 12;
            }
        } else {
            field_146289_q.func_78276_b("\u00A78Sem elemento", x + 2, y, Reference.C_GRAY);
            y += 12;
            List<String> hint = field_146289_q.func_78271_c(
                    "Escolha um elemento na lista a esquerda para comecar a liberar jutsus.", w - 4);
            for (int k = 0; k < hint.size(); k++) {
                field_146289_q.func_78276_b("\u00A77" + hint.get(k), x + 2, y, Reference.C_GRAY);
                y += 9;
            }
            y += 3;
        }

        // Atributos, so se couber acima do botao
        if (field_146295_m - 6 - 26 - y >= 60) {
            NEDraw.sectionHeader(field_146289_q, x, y, w, "ATRIBUTOS", null);
            y += 15;
            // The six stats are paired by index with STAT_NOMES and STAT_CORES.
            int[] stats = JRMCoreStats.getClientStats();
            for (int i = 0; i < 6; i++) {
                NEDraw.rect(x, y, x + w, y + 10, Reference.C_ROW_LINE);
                field_146289_q.func_78276_b(JRMCoreStats.STAT_NOMES[i], x + 3, y + 1, JRMCoreStats.STAT_CORES[i]);
                String val = NEDraw.num(stats[i]);
                field_146289_q.func_78276_b(val, x + w - 3 - field_146289_q.func_78256_a(val), y + 1, Reference.C_WHITE);
                y += 11;
            }
        }

        // The button sits at a fixed place at the bottom, whatever height the blocks above
        // reached.
        desenharBotaoEscolher(mx, my);
    }

    private void desenharBotaoEscolher(int mx, int my) {
        ElementDef d = elementoSelecionado();
        // A zero btnW tells the click handler that no button was drawn.
        if (d == null) { btnW = 0; return; }
        btnW = rightW - 8;
        btnH = 16;
        btnX = rightX + 4;
        btnY = field_146295_m - btnH - 5;

        boolean meu = d.id.equals(NEClientData.getElementoId());
        boolean oSec = d.id.equals(NEClientData.getSecundarioId());
        boolean liberado = NEClientData.liberado(d);
        // The second-affinity route is offered only for a third element while the player has a
        // primary, no secondary, and permission for a second choice.
        boolean virarSecundario = !meu && !oSec && NEClientData.temElemento()
                && !NEClientData.temSecundario() && NEClientData.podeEscolherSegundo();
        // The button is enabled only for unlocked elements, through either the second-affinity
        // route or a normal choice of an element the player does not already hold.
        boolean pode = liberado && (virarSecundario
                || (NEClientData.podeEscolher() && !meu && !oSec));
        // Stored each frame so the click handler and the packet it sends use the route shown on
        // the button.
        escolhendoSegundo = virarSecundario;
        String label;
        // The first matching case wins; for example, a locked element while changes are blocked
        // reads "REQUISITO NAO CUMPRIDO", not "TROCA BLOQUEADA".
        if (meu) label = "ELEMENTO ATUAL";
        else if (oSec) label = "SUA 2a AFINIDADE";
        else if (!liberado) label = "REQUISITO NAO CUMPRIDO";
        else if (virarSecundario) label = "ESCOLHER COMO 2o";
        else if (!NEClientData.podeEscolher()) label = "TROCA BLOQUEADA";
        else label = "ESCOLHER";

        boolean hover = pode && NEDraw.dentro(mx, my, btnX, btnY, btnW, btnH);
        NEDraw.button(field_146289_q, btnX, btnY, btnW, btnH, label, hover, pode);

        // The tooltip follows the same case order as the label, so the two always describe the
        // same state.
        List<String> tip = new ArrayList<String>();
        if (meu) tip.add("\u00A7aEste ja e o seu elemento.");
        else if (oSec) tip.add("\u00A7aEste ja e a sua 2a afinidade.");
        else if (!liberado) {
            tip.add("\u00A7cElemento restrito.");
            if (d.temRequisito()) {
                tip.add("\u00A77Cumpra o requisito para liberar:");
                List<String> rl = d.desbloqueio.descrever(NEClientData.contexto(field_146297_k.field_71439_g));
                for (int i = 0; i < rl.size(); i++) tip.add("  " + rl.get(i));
            } else tip.add("\u00A77Apenas um administrador pode liberar.");
        } else if (virarSecundario) {
            tip.add("\u00A7fEscolher \u00A7e" + d.displayName() + "\u00A7f como 2a afinidade");
            tip.add("\u00A7cA escolha e definitiva neste servidor.");
        } else if (!NEClientData.podeEscolher()) {
            tip.add("\u00A7cVoce ja escolheu um elemento.");
            tip.add("\u00A77Peca a um administrador para resetar.");
        } else {
            tip.add("\u00A7fEscolher \u00A7e" + d.displayName());
            tip.add("\u00A7cA escolha e definitiva neste servidor.");
        }
        addTip(btnX, btnY, btnW, btnH, tip);
    }

    // ─── Dialogo de confirmacao ────────────────────────────────────────────
    private void desenharConfirmacao(int mx, int my) {
        ElementDef d = elementoSelecionado();
        // If the selection vanished while the dialog was open, the dialog closes itself instead of
        // drawing.
        if (d == null) { confirmando = false; return; }
        // A full-screen dark layer is drawn first so the dialog stands out from the columns behind
        // it.
        NEDraw.rect(0, 0, field_146294_l, field_146295_m, 0xC0000000);
        // The dialog is 240 wide, or the screen width minus 20 when the screen is narrower, and is
        // centered.
        int cw = Math.min(240, field_146294_l - 20);
        int ch = 92;
        int cx = (field_146294_l - cw) / 2;
        int cy = (field_146295_m - ch) / 2;
        NEDraw.rect(cx, cy, cx + cw, cy + ch, 0xF00A0A0A);
        NEDraw.border(cx, cy, cw, ch, Reference.C_DIVIDER);
        NEDraw.rect(cx, cy, cx + cw, cy + 13, Reference.C_SECTION);
        NEDraw.rect(cx, cy + 12, cx + cw, cy + 13, Reference.C_DIVIDER);
        field_146289_q.func_78276_b("CONFIRMAR ELEMENTO", cx + 4, cy + 3, Reference.C_ACCENT);

        int ix = cx + 6;
        int iy = cy + 18;
        int isz = 18;
        ResourceLocation tex = NEDraw.tex(NEIcons.paraElemento(d));
        if (tex != null) NEDraw.texturedBox(tex, ix, iy, isz, isz);
        else NEDraw.iconePlaceholder(ix, iy, isz, d.corARGB());
        field_146289_q.func_78276_b(d.displayName(), ix + isz + 5, iy + 1, d.corARGB());
        field_146289_q.func_78276_b("\u00A78" + safe(d.subtitulo), ix + isz + 5, iy + 11, Reference.C_GRAY);

        int ty = iy + isz + 5;
        List<String> avisos = field_146289_q.func_78271_c(
                "A escolha e definitiva. Voce vai liberar os jutsus deste elemento conforme subir de status.", cw - 12);
        for (int i = 0; i < avisos.size() && i < 3; i++) {
            field_146289_q.func_78276_b("\u00A77" + avisos.get(i), cx + 6, ty, Reference.C_GRAY);
            ty += 9;
        }

        // Two equal buttons with 6-pixel margins and a 6-pixel gap. Example: cw 240 gives 111
        // each, with confirm at cx + 6 and cancel at cx + 123.
        confSimW = (cw - 18) / 2;
        confSimH = 16;
        confSimX = cx + 6;
        confSimY = cy + ch - confSimH - 6;
        confNaoW = confSimW;
        confNaoH = confSimH;
        confNaoX = cx + cw - 6 - confNaoW;
        confNaoY = confSimY;

        NEDraw.button(field_146289_q, confSimX, confSimY, confSimW, confSimH, "CONFIRMAR",
                NEDraw.dentro(mx, my, confSimX, confSimY, confSimW, confSimH), true);
        NEDraw.button(field_146289_q, confNaoX, confNaoY, confNaoW, confNaoH, "CANCELAR",
                NEDraw.dentro(mx, my, confNaoX, confNaoY, confNaoW, confNaoH), true);
    }

    // ─── Input ─────────────────────────────────────────────────────────────
    @Override
    protected void func_73864_a(int mx, int my, int button) {
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (button != 0) { super.func_73864_a(mx, my, button); return; }

        // While the dialog is open only its two buttons react, and either one clears confirmando.
        if (confirmando) {
            if (NEDraw.dentro(mx, my, confSimX, confSimY, confSimW, confSimH)) {
                ElementDef d = elementoSelecionado();
                // The packet carries the selected id and the escolhendoSegundo value from the last
                // drawn button, and the server makes the actual choice.
                if (d != null) { click(); NENetwork.CHANNEL.sendToServer(new PacketChooseElement(d.id, escolhendoSegundo)); }
                confirmando = false;
                return;
            }
            if (NEDraw.dentro(mx, my, confNaoX, confNaoY, confNaoW, confNaoH)) {
                click(); confirmando = false; return;
            }
            return; // cliques fora nao fecham; precisa escolher um dos botoes
        }

        // Areas are tested in a fixed order (close, tabs, list rows, choose button) and the first
        // hit returns.
        if (NEDraw.dentro(mx, my, fecharX, fecharY, FECHAR_W, FECHAR_H)) {
            click(); field_146297_k.func_147108_a(null); return;
        }
        // abas (replicando o menu do crow)
        if (NEDraw.dentro(mx, my, tabStatusX, TAB_Y, tabStatusW, TAB_H)) {
            // Another screen is opened by class name through abrirGuiDoCrow.
            click(); abrirGuiDoCrow("com.DarknessCrow.client.GuiStatus"); return;
        }
        if (NEDraw.dentro(mx, my, tabJutsusX, TAB_Y, tabJutsusW, TAB_H)) {
            click(); abrirGuiDoCrow("com.DarknessCrow.jutsu.sistema.gui.GuiJutsu"); return;
        }
        // lista
        // The row count uses the listaH from the last frame, so clicks match the drawn rows.
        int linhas = Math.max(1, listaH / ROW_H);
        // Walks the same visible rows as desenharLista; clicking the row already selected returns
        // without a sound.
        for (int i = 0; i < linhas; i++) {
            int idx = i + scroll;
            if (idx >= visiveis.size()) break;
            int ry = listaY + i * ROW_H;
            if (NEDraw.dentro(mx, my, listaX, ry, listaW, ROW_H - 1)) {
                if (selecionado != idx) { click(); selecionado = idx; }
                return;
            }
        }
        // botao escolher
        if (btnW > 0 && NEDraw.dentro(mx, my, btnX, btnY, btnW, btnH)) {
            ElementDef d = elementoSelecionado();
            // Eligibility is checked again at click time: the element must be unlocked, not
            // already in use, and reachable by the second-affinity route or a free choice.
            // Otherwise the click is taken and nothing happens.
            boolean abreConfirmacao = d != null && NEClientData.liberado(d) && !NEClientData.usa(d.id)
                    && (escolhendoSegundo || NEClientData.podeEscolher());
            if (abreConfirmacao) { click(); confirmando = true; }
            return;
        }
        super.func_73864_a(mx, my, button);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Each wheel event moves one row whatever its size, with wheel up scrolling toward the
        // top; the upper bound is applied on the next draw.
        int dWheel = Mouse.getEventDWheel();
        if (dWheel != 0) {
            scroll += (dWheel > 0) ? -1 : 1;
            if (scroll < 0) scroll = 0;
        }
    }

    @Override
    protected void func_73869_a(char c, int keyCode) {
        // Escape while the dialog is open only closes the dialog, not the screen.
        if (confirmando && keyCode == Keyboard.KEY_ESCAPE) {
            confirmando = false;
            return;
        }
        // A mesma tecla que abre a tela tambem fecha.
        if (keyCode == NEKeyHandler.codigoTecla()) {
            // Closes the screen, the same way the close button does.
            field_146297_k.func_147108_a(null);
            return;
        }
        // Every other key, including Escape without the dialog, goes to the superclass.
        super.func_73869_a(c, keyCode);
    }

    // ─── Navegacao / utilitarios ───────────────────────────────────────────
    /** Abre uma gui do crow-jutsu por nome (reflexao). Se falhar, fecha. */
    private void abrirGuiDoCrow(String className) {
        // Loads the class by name and creates it with its no-argument constructor; if the result
        // is not a GuiScreen or anything throws, the screen simply closes.
        try {
            Class<?> c = Class.forName(className);
            Object o = c.newInstance();
            if (o instanceof GuiScreen) { field_146297_k.func_147108_a((GuiScreen) o); return; }
        } catch (Throwable ignored) {}
        field_146297_k.func_147108_a(null);
    }

    /**
     * Clamps selecionado into range as a side effect; the result is null only when the list is
     * empty.
     */
    private ElementDef elementoSelecionado() {
        if (visiveis.isEmpty()) return null;
        if (selecionado < 0) selecionado = 0;
        if (selecionado >= visiveis.size()) selecionado = visiveis.size() - 1;
        return visiveis.get(selecionado);
    }

    /**
     * Adds to both tooltip lists together so their indexes stay aligned.
     */
    private void addTip(int x, int y, int w, int h, List<String> linhas) {
        tipRects.add(new int[]{x, y, w, h});
        tipTexts.add(linhas);
    }

    /**
     * Walks backwards so the most recently added area wins where areas overlap, and shows at most
     * one tooltip; nothing is shown while the dialog is open.
     */
    private void desenharTooltips(int mx, int my) {
        if (confirmando) return;
        for (int i = tipRects.size() - 1; i >= 0; i--) {
            int[] r = tipRects.get(i);
            if (NEDraw.dentro(mx, my, r[0], r[1], r[2], r[3])) {
                drawHoveringText(tipTexts.get(i), mx, my, field_146289_q);
                return;
            }
        }
    }

    /**
     * Any failure to play the sound is swallowed, so a missing sound never stops the click.
     */
    private void click() {
        try {
            Minecraft.func_71410_x().func_147118_V().func_147682_a(
                    PositionedSoundRecord.func_147674_a(new ResourceLocation("random.click"), 1.0F));
        } catch (Throwable ignored) {}
    }

    /** Extrai a primeira linha de [ ] pendente do requisito real de um slot. */
    private String primeiroPendente(ElementJutsu slot) {
        // Returns "Bloqueado" when the slot has no extra requirements or none of its lines is
        // pending.
        if (!slot.temRequisitos()) return "Bloqueado";
        List<String> reqs = slot.requisitos.descrever(NEClientData.contexto(field_146297_k.field_71439_g));
        for (int i = 0; i < reqs.size(); i++) {
            String r = reqs.get(i);
            if (r.startsWith("\u00A7c[ ]")) {
                // tira o prefixo, os codigos de cor e o trecho entre parenteses
                String s = r.substring(5).replace("\u00A77", "").replace("\u00A78", "").replace("\u00A7f", "").trim();
                int p = s.indexOf(" (");
                if (p > 0) s = s.substring(0, p);
                return s;
            }
        }
        return "Bloqueado";
    }

    /**
     * Used so null descriptions and subtitles print as empty text.
     */
    private static String safe(String v) { return v == null ? "" : v; }

    /**
     * Example: clamp(96, 132, 240) returns 132, which is how the left column reaches its floor at
     * 320 wide.
     */
    private static int clamp(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }
}
