// Stand-in for Minecraft 1.7.10's IResource: a file of a resource pack.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {

    /** getInputStream */
    InputStream func_110527_b();
}
