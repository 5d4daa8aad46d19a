package org.valrorix.veis.impl.core.text.codec;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.valrorix.veis.impl.core.io.local.KeyWordProperties;

/**
 * Turns the text typed in the address field into a URL: a keyword saved with KeyWordProperties
 * gives its URL, text with a scheme is kept, an existing local path becomes a file URL, anything
 * else gets "http://". On an error the trimmed text is returned.
 */
public class URLConverter {

  private static final String[] SCHEMES = {"http:", "https:", "ftp:", "file:", "about:"};

  private String url;

  public URLConverter(String url, Display display) {
    this.url = url.trim();
    try {
      this.url = convert(this.url);
    } catch(Exception exp) {
      exp.printStackTrace();
    }
  }

  private String convert(String text) throws Exception {
    String value = new KeyWordProperties().get().getProperty(text);
    if(value != null && !value.trim().equals("")) return value.trim();
    for(String ele : SCHEMES) {
      if(text.toLowerCase().startsWith(ele)) return text;
    }
    File file = new File(text);
    if(file.exists()) return file.toURI().toString();
    return "http://" + text;
  }

  public String getUrl() { return url; }

}
