/*
 * Provides a file chooser with an image preview accessory and two extension-based filters, one for
 * image files and one for web and text sources. Both filters call back into getExtension on the
 * owning chooser, so a file's type is decided only by the lowercase text after its last dot.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CustomFileChooser extends JFileChooser {
   Dimension original_dimension;

   public CustomFileChooser() {
      setAccessory(new ImagePreview(this));
      // Captured after the accessory is added; addNotify reapplies it each time the chooser gets a
      // native peer, overriding any preferred size set in between.
      original_dimension = getPreferredSize();           
   }

   public void addNotify() {
      setPreferredSize(original_dimension);
      super.addNotify();
   }
   
   public void setImageFilter() {
    setFileFilter(new ImageFilter(this));
   }

   public void setTextFilter() {
       setFileFilter(new TextFilter(this));
   }

   public void resetFilter() {
       // Drops the image or text filter and leaves only the default accept-all choice.
       resetChoosableFileFilters();
   }

   public String getExtension(File f) {
       String ext = null;
       String s = f.getName();
       int i = s.lastIndexOf('.');

       // Returns null when there is no dot, the dot is first (".profile") or last ("file.");
       // "Photo.JPG" yields "jpg".
       if (i > 0 &&  i < s.length() - 1) {
           ext = s.substring(i+1).toLowerCase();
       }
       return ext;
    }
    
    
    static class ImageFilter extends FileFilter {
       private final CustomFileChooser chooser;
      
       ImageFilter(CustomFileChooser chooser) {
          this.chooser = chooser;
       }
    
       public boolean accept(File f) {
           // Directories are always accepted so the user can navigate; files with no extension are
           // rejected.
           if (f.isDirectory()) {
               return true;
           }
            
           String extension = chooser.getExtension(f);
           if (extension != null) {
               if (!(extension.equals("tiff") || extension.equals("tif") ||
                   extension.equals("gif") || extension.equals("jpeg") ||
                   extension.equals("jpg") || extension.equals("bmp") ||
                   extension.equals("png"))) {

                       return false;
	       }
               return true;
           }
           return false;
       }
    
       public String getDescription() { return "*.gif; *.jpeg; *.jpg; *.png; *.tiff; *.tif; *.bmp"; }
    }
    
    static class TextFilter extends FileFilter {
       private final CustomFileChooser chooser;
      
       TextFilter(CustomFileChooser chooser) {
           this.chooser = chooser;        
       }

       public boolean accept(File f) {
           if (f.isDirectory()) {
               return true;
           }
          
           String extension = chooser.getExtension(f);
           if (extension != null) {
               // php and asp are matched by prefix, so extensions such as php5 or aspx also pass.
               if (!(extension.equals("htm") || extension.equals("html") ||
                      extension.equals("shtml") || extension.equals("shtm") || 
                      extension.equals("txt") || extension.equals("rtf") || 
                      extension.equals("xml") || extension.equals("css") ||
                      extension.equals("xhtml") || extension.startsWith("php") ||
                      extension.equals("js") || extension.equals("jsp") ||
                      extension.equals("java") || extension.equals("cfm") ||
                      extension.startsWith("asp") )) {
                       
                       return false;
	       }
               return true;
           }
           return false;
       }
    
       public String getDescription() { return "*.htm; *.html; *.shtml; *.shtm; *.txt; *.rtf; *.xml; *.css; *.xhtml; *.php; *.js; *.jsp; *.java; *.cfm; *.asp"; }
    }      
}
