// Example of the applet host's part, and no more: an AppletStub that answers param0 and gives
// the code base site/java/sunShineHour2/ and the document base site/ as file URLs; it creates the
// applet, puts it in a frame of the application's size and calls init() and start().
// Run from the repository root: java -Dfile.encoding=UTF-8 -cp target/classes examples/AppletHost.java [param0]
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import javax.swing.JFrame;

public class AppletHost {
  public static void main(String[] args) throws Exception {
    String param0=args.length>0 ? args[0] : "0";
    URL doc=new File("site/").toURI().toURL(), code=new File("site/java/sunShineHour2/").toURI().toURL();
    SunShineHour2 applet=new SunShineHour2();
    applet.setStub(new AppletStub(){
      public boolean isActive(){ return true; }
      public URL getDocumentBase(){ return doc; }
      public URL getCodeBase(){ return code; }
      public String getParameter(String name){ return "param0".equals(name) ? param0 : null; }
      public AppletContext getAppletContext(){ return null; }
      public void appletResize(int w,int h){}
    });
    JFrame frame=new JFrame("SunShineHour2 (applet)");
    frame.getContentPane().add(applet);
    frame.setSize(900,600);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    applet.init(); applet.start();
    frame.setVisible(true);
  }
}
