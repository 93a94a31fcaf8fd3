import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;

/** Starts the stand-in and the program the way the README does, and finds their windows. */
class Harness {
  /** Starts stubs/HourlyPages.java from the repository root and points the JVM's proxy at it. */
  static void startStub() throws Exception {
    int port; try(ServerSocket s=new ServerSocket(0)){ port=s.getLocalPort(); }
    Process p=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","stubs/HourlyPages.java",""+port)
      .directory(new File("../../..")).inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    await(() -> { try(Socket s=new Socket("127.0.0.1",port)){ return true; }catch(Exception e){ return false; } });
    System.setProperty("http.proxyHost","127.0.0.1");
    System.setProperty("http.proxyPort",""+port);
  }

  /** Runs main with param0 and waits for the first month load. */
  static SunShineHour2 startApp(String param0) throws Exception {
    SunShineHour2.main(new String[]{param0});
    for(Frame f : Frame.getFrames())
      if(f.getTitle().startsWith("SunShineHour2") && f.isVisible()){
        SunShineHour2 a=(SunShineHour2)((JFrame)f).getContentPane().getComponent(0);
        a.th.join(); return a;
      }
    throw new AssertionError("no window");
  }

  /** Runs an action that starts a load, and waits for the load to end. */
  static void load(SunShineHour2 a,Runnable r) throws Exception {
    Thread t=a.th; r.run(); await(() -> a.th!=t); a.th.join();
  }

  static void await(BooleanSupplier c) throws Exception {
    for(int i=0; i<400; i++){ if(c.getAsBoolean()) return; Thread.sleep(50); }
    throw new AssertionError("timed out");
  }

  /** Waits for a shown window of the class. */
  static <T extends Window> T window(Class<T> cls) throws Exception {
    Window[] w=new Window[1];
    await(() -> { for(Window x : Window.getWindows()) if(cls.isInstance(x) && x.isShowing()){ w[0]=x; return true; } return false; });
    return cls.cast(w[0]);
  }

  /** Waits for a message dialog whose text contains s, and closes it. */
  static void closeMessage(String s) throws Exception {
    JDialog[] d=new JDialog[1];
    await(() -> {
      for(Window x : Window.getWindows())
        if(x instanceof JDialog && x.isShowing() && ((JDialog)x).getContentPane().getComponent(0) instanceof JOptionPane
          && ((JOptionPane)((JDialog)x).getContentPane().getComponent(0)).getMessage().toString().contains(s)){ d[0]=(JDialog)x; return true; }
      return false;
    });
    SwingUtilities.invokeAndWait(d[0]::dispose);
  }

  /** The host's part: param0 0 and the two bases. */
  static AppletStub stub(URL code,URL doc){
    return new AppletStub(){
      public boolean isActive(){ return true; }
      public URL getDocumentBase(){ return doc; }
      public URL getCodeBase(){ return code; }
      public String getParameter(String n){ return "param0".equals(n) ? "0" : null; }
      public AppletContext getAppletContext(){ return null; }
      public void appletResize(int w,int h){}
    };
  }

  /** Sends a mouse event (MOUSE_PRESSED with button 1, or MOUSE_MOVED) to c on the event thread. */
  static void mouse(Component c,int id,int x,int y) throws Exception {
    int b=id==MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON;
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c,id,0,0,x,y,b==MouseEvent.NOBUTTON ? 0 : 1,false,b)));
  }

  /** The table holds the month file: its day rows, then its 平均 and 最大 rows in rows 31 and 32. */
  static void assertMonth(SunShineHour2 a,String fn,double tol) throws Exception {
    List<String[]> r=rows("data/"+fn);
    int md=r.size()-2;
    assertEquals(md,a.md);
    for(int i=0; i<r.size(); i++) for(int j=0; j<17; j++)
      assertEquals(fn+" "+i+","+j,Double.parseDouble(r.get(i)[j+1]),a.aa[i<md ? i : 31+i-md][j],tol);
  }

  /** Rows of a month file, split into the label and the values. */
  static List<String[]> rows(String fn) throws Exception {
    return Files.readAllLines(Path.of(fn),StandardCharsets.UTF_8).stream().map(l -> l.split(",")).toList();
  }
}
