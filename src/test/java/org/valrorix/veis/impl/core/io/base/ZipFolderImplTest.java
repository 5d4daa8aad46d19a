package org.valrorix.veis.impl.core.io.base;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.valrorix.veis.api.io.ProgressDialog;
import org.valrorix.veis.api.io.ZipData;

public class ZipFolderImplTest {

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
    util.deleteFolder(util.getFolder("data.store.zipFolderTest"));
    File dir = Files.createTempDirectory("zipin").toFile();
    File sub = new File(dir, "store" + File.separator + "zipFolderTest" + File.separator + "p");
    sub.mkdirs();
    Files.write(new File(sub, "a.htm").toPath(), "<p>hello</p>".getBytes("UTF-8"));
    File zip = File.createTempFile("zipout", ".wde");

    ZipData data = new ZipFolderImpl();
    data.addToArchive(dir, zip, progress);
    data.extractToFiles(zip, null, progress);

    File out = new File(util.getFolder("data.store.zipFolderTest.p") + "a.htm");
    assertEquals("<p>hello</p>", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
  }

}
