// Stand-in for Minecraft 1.7.10's Minecraft: the local client, with its player, its open screen and
// one image of that screen (427 x 240 GUI pixels, drawn at twice that size). No window, GL or sound
// runs here: the example host and the tests hand it clicks, keys and ticks, and save the image.
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class Minecraft {

    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private static final int SCALE = 2;
    private static final Minecraft THE_MINECRAFT = new Minecraft();

    /** thePlayer: the local client's player. */
    public EntityPlayer field_71439_g;
    /** currentScreen */
    public GuiScreen field_71462_r;
    /** fontRenderer */
    public FontRenderer field_71466_p = new FontRenderer();
    /** What the screen reads in handleMouseInput and handleKeyboardInput. */
    public int[] pendingClick;
    /** The texts drawn since the last frame began. */
    public final java.util.List<String> drawnText = new java.util.ArrayList<String>();
    public int pendingKey;
    public char pendingChar;

    private final BufferedImage screen = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
    private Graphics2D graphics;
    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final IResourceManager resourceManager = new IResourceManager() {
        @Override
        public IResource func_110536_a(ResourceLocation location) throws IOException {
            String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
            final InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path);
            if (in == null) throw new FileNotFoundException(location.toString());
            return new IResource() {
                @Override
                public InputStream func_110527_b() {
                    return in;
                }
            };
        }
    };

    /** getMinecraft */
    public static Minecraft func_71410_x() {
        return THE_MINECRAFT;
    }

    /** displayGuiScreen: null closes the open screen. */
    public void func_147108_a(GuiScreen gui) {
        field_71462_r = gui;
        if (gui != null) gui.func_146280_a(this, WIDTH, HEIGHT);
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** getResourceManager */
    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    /** getSoundHandler */
    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    /** runTick: FML's client tick around the open screen's update. */
    public void func_71407_l() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) field_71462_r.func_73876_c();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A left click at x, y (GUI pixels) on the open screen, as the player sees it: the mouse moves
     *  there, a frame is drawn, then the button is pressed. */
    public void click(int x, int y) {
        if (field_71462_r == null) return;
        drawnText.clear();
        field_71462_r.func_73863_a(x, y, 0f);
        pendingClick = new int[] {x, y, 0};
        field_71462_r.func_146274_d();
        pendingClick = null;
    }

    /** A key press: to the open screen, or else to the key bindings and FML's KeyInputEvent. */
    public void pressKey(int keyCode, char c) {
        if (field_71462_r != null) {
            pendingKey = keyCode;
            pendingChar = c;
            field_71462_r.func_146282_l();
        } else {
            KeyBinding.func_74507_a(keyCode);
            FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
        }
    }

    /** Draws one frame of the open screen with the mouse at x, y and writes it as a PNG. */
    public void screenshot(File file, int mouseX, int mouseY) throws IOException {
        Graphics2D g = graphics();
        g.setBackground(new java.awt.Color(0, 0, 0, 255));
        g.clearRect(0, 0, WIDTH, HEIGHT);
        drawnText.clear();
        if (field_71462_r != null) field_71462_r.func_73863_a(mouseX, mouseY, 0f);
        ImageIO.write(screen, "png", file);
    }

    /** Where Gui and FontRenderer draw, in GUI pixels. */
    public Graphics2D graphics() {
        if (graphics == null) {
            graphics = screen.createGraphics();
            graphics.scale(SCALE, SCALE);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        return graphics;
    }
}
