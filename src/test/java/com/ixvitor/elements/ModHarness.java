package com.ixvitor.elements;

import host.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/** Starts the mod once per test class through the example host, as Forge would. */
public abstract class ModHarness {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    protected static ExampleHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = new ExampleHost(folder.getRoot());
        host.start();
    }

    /** Runs one host action and returns the chat lines it caused, colour codes removed. */
    protected static List<String> act(String line) throws Exception {
        host.server.chatLog.clear();
        host.run(line);
        List<String> out = new ArrayList<String>();
        for (String s : host.server.chatLog) out.add(s.replaceAll("\u00a7.", ""));
        host.server.chatLog.clear();
        return out;
    }

    protected static String said(String line) throws Exception {
        return String.join("\n", act(line));
    }

    protected static EntityPlayerMP player(String name) {
        return host.server.func_71203_ab().func_152612_a(name);
    }
}
