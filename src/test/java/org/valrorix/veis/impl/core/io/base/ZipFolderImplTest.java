/*
 * Round-trips folders through ZipFolderImpl's .wde archives and checks where extraction puts the
 * files. With a null output name, entries land under data by their own path; with a dotted name,
 * they land under that folder. A ProgressDialog whose methods do nothing is passed to every call.
 */
package org.valrorix.veis.impl.core.io.base;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.api.io.ZipData;

public class ZipFolderImplTest {

  /**
   * Every method ignores its input, and getValue always returns 0.
   */
  private ProgressDialog progress = new ProgressDialog() {
    public void setName(String name) { }
    public void setMax(int max) { }
    public void setValue(int value) { }
    public int getValue() { return 0; }
    public void count() { }
    public void dispose() { }
  };

  @Test
  public void archiveExtractsBackUnderData() throws Exception {
    UtilFile util = new UtilFile();
    // Removes output left by an earlier run, so the read below sees this run's file.
    util.deleteFolder(util.getFolder("data.store.zipFolderTest"));
    File dir = Files.createTempDirectory("zipin").toFile();
    // The archived tree store/zipFolderTest/p/a.htm extracts with a null output name to the folder
    // data.store.zipFolderTest.p.
    File sub = new File(dir, "store" + File.separator + "zipFolderTest" + File.separator + "p");
    sub.mkdirs();
    Files.write(new File(sub, "a.htm").toPath(), "<p>hello</p>".getBytes("UTF-8"));
    File zip = File.createTempFile("zipout", ".wde");

    ZipData data = new ZipFolderImpl();
    data.addToArchive(dir, zip, progress);
    data.extractToFiles(zip, null, progress);

    // getFolder returns a path ending in a separator, since the file name is appended directly.
    File out = new File(util.getFolder("data.store.zipFolderTest.p") + "a.htm");
    assertEquals("<p>hello</p>", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
  }

  /** Subfolders under a named output folder, and a .wde whose entries use "\\" (made on Windows). */
  @Test
  public void subfoldersAndBackslashEntriesExtractUnderData() throws Exception {
    UtilFile util = new UtilFile();
    File dir = Files.createTempDirectory("zipin").toFile();
    new File(dir, "sub").mkdirs();
    Files.write(new File(dir, "sub" + File.separator + "a.htm").toPath(), "a".getBytes("UTF-8"));
    File zip = File.createTempFile("zipout", ".wde");
    ZipData data = new ZipFolderImpl();
    data.addToArchive(dir, zip, progress);
    util.deleteFolder(util.getFolder("data.temp.zipOutTest"));
    // With a named output folder, the archived sub folder ends up as data.temp.zipOutTest.sub.
    data.extractToFiles(zip, "data.temp.zipOutTest", progress);
    assertEquals("a", new String(Files.readAllBytes(new File(util.getFolder("data.temp.zipOutTest.sub") + "a.htm").toPath()), "UTF-8"));

    // Rewrites the zip with a single entry whose path uses backslashes and a leading backslash;
    // extraction still splits it into folders under data.
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    out.putNextEntry(new ZipEntry("\\store\\zipFolderTest\\q\\b.htm"));
    out.write("b".getBytes("UTF-8"));
    out.close();
    util.deleteFolder(util.getFolder("data.store.zipFolderTest.q"));
    data.extractToFiles(zip, null, progress);
    assertEquals("b", new String(Files.readAllBytes(new File(util.getFolder("data.store.zipFolderTest.q") + "b.htm").toPath()), "UTF-8"));
  }

}
