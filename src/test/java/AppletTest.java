import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applet as a host starts it: param0, code base site/java/sunShineHour2/, document base site/, init(). */
public class AppletTest {
  static SunShineHour2 a=new SunShineHour2();

  @BeforeClass public static void start() throws Exception {
    URL code=new File("").toURI().toURL(), doc=new File("../../").toURI().toURL();
    a.setStub(Harness.stub(code,doc));
    JFrame f=new JFrame(); f.getContentPane().add(a); f.setSize(900,600);
    a.init(); a.start(); f.setVisible(true);
  }

  /** Day rows, then the file's 平均 and 最大 rows in rows 31 and 32. */
  static void assertMonth(String fn,int md) throws Exception {
    List<String[]> r=Harness.rows("data/"+fn);
    assertEquals(md+2,r.size());
    for(int i=0; i<md+2; i++) for(int j=0; j<17; j++)
      assertEquals(Double.parseDouble(r.get(i)[j+1]),a.aa[i<md ? i : 31+i-md][j],0);
  }

  @Test public void appletReadsThePreparedMonthFiles() throws Exception {
    assertEquals(801,a.cbPos.getItemCount());
    assertEquals("2011",a.cbY.getSelectedItem()); assertFalse(a.cbY.isEnabled());
    assertEquals(3,a.cbM.getItemCount());
    assertMonth("586_2011_10.dat",31);
    assertEquals(Double.parseDouble(Harness.rows("data/586_2011_10h.dat").get(0)[9]),a.hh[0][8],0);
    a.cbM.setSelectedItem("11");
    assertMonth("586_2011_11.dat",30);
    assertEquals(0,a.aa[30][16],0);
    a.cbM.setSelectedItem("12");
    assertMonth("586_2011_12.dat",31);
    SwingUtilities.invokeAndWait(() -> a.pS.dispatchEvent(new MouseEvent(a.pS,MouseEvent.MOUSE_PRESSED,0,0,20,20,1,false)));
    assertEquals(585,a.cbPos.getSelectedIndex());
  }

  @Test public void graphStartsWithSunshineAndHorizontalEstimateHidden() throws Exception {
    new Thread(() -> a.btnG.doClick()).start();
    SunShineHour2.MyDialogG g=Harness.window(SunShineHour2.MyDialogG.class);
    Harness.await(() -> !g.lab2v.getText().isEmpty());
    assertEquals(0,a.flagh); assertEquals(0,a.flagb0); assertEquals(2,a.flagb1);
    SwingUtilities.invokeAndWait(g::dispose);
  }
}
