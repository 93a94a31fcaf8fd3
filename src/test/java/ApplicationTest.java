/*
 * Starts the HTTP page server and the application with param0 0, once for the class. It then
 * checks the opening station, months loaded through the served pages, a failed fetch, the unit
 * button, the map's hover strip and click, file output and the graph's split mode. All tests share
 * one instance. So each test that changes the month or station reloads October at index 585 before
 * it returns, which keeps the other tests' expectations true.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The application (param0 0) against the stand-in: start, month load, unit, map, file output. */
public class ApplicationTest {
  static SunShineHour2 a;

  @BeforeClass public static void start() throws Exception {
    // The server must run first, because it sets the proxy properties that the application's
    // fetches go through.
    Harness.startStub();
    a=Harness.startApp("0");
  }

  /** Each cell of the table holds the served file's value; the 平均 rows within the file's rounding. */
  static void assertMonth(String fn) throws Exception {
    // The 0.0051 tolerance allows for the file's averages, which are rounded to two decimals.
    Harness.assertMonth(a,fn,0.0051);
    // Labels are offset by one in both directions from aa, and they show kWh, which is the MJ
    // value divided by 3.6.
    assertEquals(a.df2.format(a.aa[0][3]/3.6),a.lab[1][4].getText());
  }

  static void loadMonth(String m) throws Exception {
    Harness.load(a,() -> a.cbM.setSelectedItem(m));
  }

  @Test public void startOpensOnTheLogsLastMonthAt586() throws Exception {
    assertEquals(801,a.cbPos.getItemCount());
    assertEquals("586:  広島県広島",a.cbPos.getSelectedItem());
    assertEquals("34°23.9'",a.labLatv.getText());
    assertEquals("132°27.7'",a.labLonv.getText());
    assertEquals("3.6 m",a.labHeiv.getText());
    assertEquals("　2011年10月01日",a.btnD1.getText());
    assertEquals("～2011年10月10日",a.btnD2.getText());
    assertEquals("2011",a.cbY.getSelectedItem());
    // The stations are drawn onto a fresh image. Red must appear 5 px right of station 585's
    // centre, which is its ring. Station 0's centre must be blue and station 1's must not be.
    assertEquals(67,a.precno[585]);
    // map: flagged stations only, the current one ringed in red
    BufferedImage im=new BufferedImage(a.pS.getWidth(),a.pS.getHeight(),BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> a.pS.paint(im.getGraphics()));
    int[] p=pos(585), f=pos(0), n=pos(1);
    assertEquals(Color.RED.getRGB(),im.getRGB(p[0]+5,p[1]));
    assertEquals(Color.BLUE.getRGB(),im.getRGB(f[0],f[1]));
    assertNotEquals(Color.BLUE.getRGB(),im.getRGB(n[0],n[1]));
  }

  /**
   * Degrees go to radians, and convAtoS1 turns them into panel pixel coordinates.
   */
  static int[] pos(int i){ return a.convAtoS1(Math.toRadians(a.Lon[i]),Math.toRadians(a.Lat[i])); }

  @Test public void monthLoadsFromTheServedPages() throws Exception {
    loadMonth("11");
    assertMonth("586_2011_11.dat");
    assertEquals("",a.lab[31][1].getText()); //no day 31
    loadMonth("10");
    assertMonth("586_2011_10.dat");
    // Worked: 3*13.59=40.77, /3.6=11.325, *0.85=9.626, *0.94=9.049, *0.95=8.596, /0.9=9.552, which
    // shows as 9.6.
    assertEquals("9.6kWh",a.lab[1][17].getToolTipText()); //3*13.59/3.6*0.85*0.94*0.95/0.9
  }

  /** 0.08 MJ in the 18 o'clock band of 1 September is above the extraterrestrial value: METPV-3's kt passes 1.05. */
  @Test public void monthWithAHourAboveTheExtraterrestrialValueLoads() throws Exception {
    // Builds a September pair from October's first 30 rows. Only day rows are needed, because the
    // server picks a row by day.
    List<String> r=Files.readAllLines(Path.of("data/586_2011_10.dat")), h=Files.readAllLines(Path.of("data/586_2011_10h.dat"));
    Path f=Path.of("data/586_2011_9.dat"), fh=Path.of("data/586_2011_9h.dat");
    try{
      r.set(0,r.get(0).replace(",0.00,0.00,13.59",",0.08,0.00,13.59"));
      Files.write(f,r.subList(0,30)); Files.write(fh,h.subList(0,30));
      loadMonth("9");
      // Enabled controls show that the load ended without an error path.
      assertTrue(a.cbM.isEnabled() && a.btnG.isEnabled());
      assertEquals(0.08,a.aa[0][14],0);
    }finally{ Files.delete(f); Files.delete(fh); }
    // Reloads October so the other tests see it.
    loadMonth("10");
  }

  @Test public void failedFetchBeepsAndGivesTheControlsBack() throws Exception {
    // No January file exists, so the server answers 404. The change runs on another thread because
    // the error message blocks.
    new Thread(() -> a.cbM.setSelectedItem("1")).start();
    Harness.closeMessage("日射量データ 取得不可");
    // Once the message is closed, the loader thread must end before the controls are checked.
    a.th.join();
    assertTrue(a.cbM.isEnabled() && a.btnG.isEnabled() && a.btnF.isEnabled());
    loadMonth("10");
  }

  @Test public void unitSwitchesBetweenKWhAndMJ() throws Exception {
    // The first click switches to MJ, and the second returns to kWh.
    SwingUtilities.invokeAndWait(a.btnU::doClick);
    assertEquals("MJ/m2/h",a.btnU.getText());
    assertEquals(a.df2.format(a.aa[0][3]),a.lab[1][4].getText());
    assertEquals(a.df1.format(a.aa[0][16]),a.lab[1][17].getText());
    SwingUtilities.invokeAndWait(a.btnU::doClick);
    assertEquals(a.df2.format(a.aa[0][16]/3.6),a.lab[1][17].getText());
  }

  @Test public void mapShowsTheCursorAndAClickLoadsTheNearestStation() throws Exception {
    int[] p=pos(603);
    // This is a strip just above the map panel's bottom edge, in screen coordinates for the Robot
    // capture.
    Rectangle strip=new Rectangle(a.pS.getLocationOnScreen().x+2,a.pS.getLocationOnScreen().y+a.pS.getHeight()-15,a.pS.getWidth()-5,13);
    // The move is resent on each poll until hovering over station 603 paints blue into the strip.
    Harness.await(() -> { mouse(MouseEvent.MOUSE_MOVED,p[0],p[1]); return blue(strip); });
    mouse(MouseEvent.MOUSE_MOVED,0,p[1]);
    assertFalse(blue(strip));
    // A press 3 px off the station's centre must still pick station 603, whose file is
    // 604_2011_10.dat.
    Harness.load(a,() -> mouse(MouseEvent.MOUSE_PRESSED,p[0]+3,p[1]+3));
    assertEquals(603,a.cbPos.getSelectedIndex());
    assertMonth("604_2011_10.dat");
    // Restores the class's starting station.
    Harness.load(a,() -> a.cbPos.setSelectedIndex(585));
  }

  static void mouse(int id,int x,int y){
    // Wraps checked exceptions so lambdas passed to Harness.await can call it.
    try{ Harness.mouse(a.pS,id,x,y); }catch(Exception e){ throw new RuntimeException(e); }
  }
  static boolean blue(Rectangle r){
    try{
      BufferedImage im=new Robot().createScreenCapture(r);
      for(int x=0; x<im.getWidth(); x++) for(int y=0; y<im.getHeight(); y++) if(im.getRGB(x,y)==Color.BLUE.getRGB()) return true;
      return false;
    }catch(Exception e){ throw new RuntimeException(e); }
  }

  @Test public void fileOutputWritesTheMonthInTheAppletsLayout() throws Exception {
    // The output dialogs block, so the click runs off this thread while the two messages are
    // closed in order.
    new Thread(() -> a.btnF.doClick()).start();
    Harness.closeMessage("日射量データ出力： 586_2011_10.dat");
    Harness.closeMessage("日照時間データ出力： 586_2011_10h.dat");
    for(String fn : new String[]{"586_2011_10.dat","586_2011_10h.dat"}){
      // The written files land in the working directory and must match the served originals line
      // for line.
      assertEquals(Files.readAllLines(Path.of("data",fn)),Files.readAllLines(Path.of(fn)));
      Files.delete(Path.of(fn));
    }
  }

  @Test public void graphOpensInTheMonthlySplitModeAfterALoad() throws Exception {
    new Thread(() -> a.btnG.doClick()).start();
    SunShineHour2.MyDialogG g=Harness.window(SunShineHour2.MyDialogG.class);
    Harness.await(() -> a.flagb1==2);
    // 6.6/(6.6+6.2)=6.6/12.8≈0.5156.
    assertEquals(6.6/(6.6+6.2),a.coefd,1e-12);
    SwingUtilities.invokeAndWait(g::dispose);
  }
}
