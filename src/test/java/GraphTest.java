/*
 * Opens the graph dialog once on the application's October at station 586. It checks the day's
 * totals against the log and the month file, the mode label's cycle through flagb1 and coefd, and
 * the fallback for unparsable roof text. The tests share one dialog and one instance.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** グラフ描画 on 2011/10 at 586 (param0 0). */
public class GraphTest {
  static SunShineHour2 a;
  static SunShineHour2.MyDialogG g;

  @BeforeClass public static void start() throws Exception {
    Harness.startStub();
    a=Harness.startApp("0");
    new Thread(() -> a.btnG.doClick()).start();
    g=Harness.window(SunShineHour2.MyDialogG.class);
    Harness.await(() -> !g.lab1v.getText().isEmpty());
  }

  static void paint() throws Exception {
    // Paints synchronously on the event thread, so values set during painting are ready when this
    // returns.
    SwingUtilities.invokeAndWait(() -> g.p2b.paintImmediately(0,0,g.p2b.getWidth(),g.p2b.getHeight()));
  }

  @Test public void dayShowsRadiationActualAndEstimatedGeneration() throws Exception {
    paint();
    double act=0, est=0;
    for(String l : Files.readAllLines(Path.of("data/hatsuden.dat"),StandardCharsets.UTF_8)){
      // A log line is 11 characters of date, a space, the hour at 12–13, then the hour suffix and
      // a comma. The value runs from 16 to just before the trailing comma. Only hours 4..19 are
      // summed.
      int hr=l.startsWith("2011年10月01日") ? Integer.parseInt(l.substring(12,14)) : -1;
      if(hr>=4 && hr<=19) act+=Double.parseDouble(l.substring(16,l.length()-1));
    }
    String[] d1=Harness.rows("data/586_2011_10.dat").get(0);
    // Sums columns 1..16, the 4..19 o'clock bands, scaled to the estimated generation.
    for(int i=1; i<17; i++) est+=5.365*Double.parseDouble(d1[i])/3.6*0.85*0.94*0.95*4.07/3.36;
    assertTrue(g.lab1v.getText().startsWith(a.df2.format(Double.parseDouble(d1[17])/3.6)+"："));
    assertEquals(a.df1.format(act),g.lab2v.getText());
    assertTrue(g.lab3v.getText().startsWith(a.df2.format(est)+"　("));
    // The next-day button moves day from 0 to 1.
    SwingUtilities.invokeAndWait(g.btnN::doClick);
    paint();
    assertEquals(1,a.day);
    assertTrue(g.lab1v.getText().startsWith(a.df2.format(a.aa[1][16]/3.6)+"："));
    // each paint reads the log; none of its readers stays open
    try(var fd=Files.list(Path.of("/proc/self/fd"))){
      assertEquals(0,fd.filter(p -> { try{ return Files.readSymbolicLink(p).endsWith("hatsuden.dat"); }catch(Exception e){ return false; } }).count());
    }
  }

  @Test public void modeLabelCyclesTheTiltedEstimate() throws Exception {
    paint();
    assertEquals(2,a.flagb1);
    // This is the mode label's spot, computed from the dialog's width and row height.
    int x=g.w*10/11+5, y=g.dy*6/3-2;
    for(int m : new int[]{0,1,2}){
      Harness.mouse(g.p2b,MouseEvent.MOUSE_PRESSED,x,y);
      assertEquals(m,a.flagb1);
      // Each press cycles 2→0→1→2. coefd is 0.5 in modes 0 and 1, and 6.6/12.8 in mode 2.
      assertEquals(m<2 ? 0.5 : 6.6/12.8,a.coefd,1e-12);
    }
  }

  @Test public void unparsableRoofTextLeavesThePlaneHorizontal() throws Exception {
    PrintStream out=System.out; ByteArrayOutputStream b=new ByteArrayOutputStream();
    // Captures standard output to see the parse message. The text is restored in finally, so the
    // shared instance keeps a valid roof.
    System.setOut(new PrintStream(b,true));
    try{
      a.tfSang.setText("28.8; 25");
      paint();
    }finally{ System.setOut(out); a.tfSang.setText("28.8, 25"); }
    assertTrue(b.toString().contains("illegal data"));
    assertArrayEquals(new double[]{0,0},a.sang,0);
  }
}
