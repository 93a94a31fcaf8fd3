/*
 * Starts the applet as a host would, once for the class, and checks what init() builds from the
 * prepared month files: the station list, a fixed year, three months, the table rows and the
 * sunshine hours. It then checks the graph dialog's starting flags. Both tests share one started
 * applet, so whichever test runs second sees the month and station the first one left.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applet as a host starts it: param0, code base site/java/sunShineHour2/, document base site/, init(). */
public class AppletTest {
  static SunShineHour2 a=new SunShineHour2();

  @BeforeClass public static void start() throws Exception {
    // new File("") resolves to the working directory, which becomes the code base; the document
    // base is two levels above it.
    URL code=new File("").toURI().toURL(), doc=new File("../../").toURI().toURL();
    a.setStub(Harness.stub(code,doc));
    JFrame f=new JFrame(); f.getContentPane().add(a); f.setSize(900,600);
    a.init(); a.start(); f.setVisible(true);
  }

  @Test public void appletReadsThePreparedMonthFiles() throws Exception {
    assertEquals(801,a.cbPos.getItemCount());
    // In applet mode the year is fixed at 2011 and its combo is disabled, with three months
    // offered.
    assertEquals("2011",a.cbY.getSelectedItem()); assertFalse(a.cbY.isEnabled());
    assertEquals(3,a.cbM.getItemCount());
    Harness.assertMonth(a,"586_2011_10.dat",0);
    // Column 9 of the first sunshine row is hh[0][8], because index 0 of each split row holds the
    // day's label.
    assertEquals(Double.parseDouble(Harness.rows("data/586_2011_10h.dat").get(0)[9]),a.hh[0][8],0);
    a.cbM.setSelectedItem("11");
    Harness.assertMonth(a,"586_2011_11.dat",0); //30 days
    // November has 30 days, so row 30 must hold 0 and not October's day-31 value.
    assertEquals(0,a.aa[30][16],0);
    a.cbM.setSelectedItem("12");
    Harness.assertMonth(a,"586_2011_12.dat",0);
    Harness.mouse(a.pS,MouseEvent.MOUSE_PRESSED,20,20);
    assertEquals(585,a.cbPos.getSelectedIndex());
  }

  @Test public void graphStartsWithSunshineAndHorizontalEstimateHidden() throws Exception {
    // The click runs on its own thread, so this one can still find and close the dialog even if
    // showing it blocks.
    new Thread(() -> a.btnG.doClick()).start();
    SunShineHour2.MyDialogG g=Harness.window(SunShineHour2.MyDialogG.class);
    // A filled label shows that the dialog has drawn the day.
    Harness.await(() -> !g.lab2v.getText().isEmpty());
    assertEquals(0,a.flagh); assertEquals(0,a.flagb0); assertEquals(2,a.flagb1);
    SwingUtilities.invokeAndWait(g::dispose);
  }
}
