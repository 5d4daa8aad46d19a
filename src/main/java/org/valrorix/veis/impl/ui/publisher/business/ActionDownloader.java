package org.valrorix.veis.impl.ui.publisher.business;

import java.io.File;
import java.net.URL;

import org.valrorix.veis.impl.core.io.base.DataBuffer;

/**
 * Saves a shown page elsewhere: the page with its images, the images alone, or both into a store
 * folder. Each copy runs on a thread of its own.
 */
public class ActionDownloader extends RSSCreation {
  
  public ActionDownloader() {
  }
  
  /**
   * The image folder goes beside the saved file under its own name, so the page's image links
   * still lead to it.
   */
  public void startSaveContent(final String savePath, final String pagePath) {
    new Thread() {
      public void run() {
        try {
          File page = new File(pagePath);
          File save = new File(savePath);
          DataBuffer buffer = new DataBuffer();
          copy(page, save, buffer);
          File images = getImageFolder(page);
          if(images.isDirectory()) copy(images, new File(save.getAbsoluteFile().getParentFile(), images.getName()), buffer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }
  
  public void startSaveImage(final String savePath, final String pagePath) {
    new Thread() {
      public void run() {
        try {
          File images = getImageFolder(new File(pagePath));
          if(images.isDirectory()) copy(images, new File(savePath), new DataBuffer());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }
  
  /**
   * fileUrl is the file: URL of a saved page; the page and its image folder go straight into
   * storePath.
   */
  public void startSaveToStore(final String storePath, final String fileUrl) {
    new Thread() {
      public void run() {
        try {
          File page = new File(new URL(fileUrl).toURI());
          DataBuffer buffer = new DataBuffer();
          copy(page, new File(storePath, page.getName()), buffer);
          File images = getImageFolder(page);
          if(images.isDirectory()) copy(images, new File(storePath, images.getName()), buffer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }
  
  private File getImageFolder(File page) {
    String path = page.getAbsolutePath();
    int i = path.lastIndexOf(".htm");
    return i < 0 ? page : new File(path.substring(0, i));
  }
  
}
