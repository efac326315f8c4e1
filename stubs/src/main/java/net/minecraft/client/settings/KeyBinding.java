// Stand-in for Minecraft 1.7.10's KeyBinding: a named key; each press is read once by isPressed.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {

    private static final List<KeyBinding> KEYBIND_ARRAY = new ArrayList<KeyBinding>();

    private final int keyCode;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        KEYBIND_ARRAY.add(this);
    }

    /** onTick: the key with this code was pressed. */
    public static void func_74507_a(int keyCode) {
        for (KeyBinding k : KEYBIND_ARRAY) {
            if (k.keyCode == keyCode) k.pressTime++;
        }
    }

    /** getKeyCode */
    public int func_151463_i() {
        return keyCode;
    }

    /** isPressed: true once per press. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }
}
