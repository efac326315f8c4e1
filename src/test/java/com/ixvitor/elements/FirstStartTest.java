/*
 * Starts a host over a folder whose elements.json is truncated JSON, as on a first start. It
 * checks that the mod falls back to its nine built-in elements, lets a player choose one, and
 * leaves the broken file unchanged on disk.
 */
package com.ixvitor.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvitor.elements.config.ElementsConfig;

import host.ExampleHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Its own class, so the mod starts in a fresh JVM with no elements loaded yet. */
public class FirstStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUnreadableElementsJsonOnTheFirstStartFallsBackToTheDefaults() throws Exception {
        File file = new File(folder.getRoot(), "config/nationelements/elements.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{ \"elementos\": [ {".getBytes(StandardCharsets.UTF_8));
        ExampleHost host = new ExampleHost(folder.getRoot());
        host.start();
        assertEquals(9, ElementsConfig.size());
        host.run("join Ana");
        host.run("Ana /elementos escolher katon");
        assertTrue(String.join("\n", host.server.chatLog).replaceAll("\u00a7.", "").contains("Elemento definido: Katon"));
        // The broken file keeps its exact bytes and is not overwritten with the defaults.
        assertEquals("{ \"elementos\": [ {", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
