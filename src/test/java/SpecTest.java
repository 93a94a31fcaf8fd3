/*
 * Opens the specification dialog on an application started with param0 2 and checks how its fields
 * reach the estimate values. Saving with one button updates the values and the spec button's text.
 * The other button stores the fields in order up to the first one that fails to parse, closes the
 * dialog and leaves the text as it was.
 */
import static org.junit.Assert.*;

import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** ｼｽﾃﾑ仕様 (param0 2): the fields are saved into the estimates up to the first that doesn't parse. */
public class SpecTest {
  static SunShineHour2 a;

  @BeforeClass public static void start() throws Exception {
    Harness.startStub();
    a=Harness.startApp("2");
  }

  static SunShineHour2.MyDialogS open() throws Exception {
    // The dialog may block when shown, so the click runs on its own thread.
    new Thread(() -> a.btnS.doClick()).start();
    return Harness.window(SunShineHour2.MyDialogS.class);
  }

  @Test public void specIsSavedIntoTheEstimatesAndTheButton() throws Exception {
    SunShineHour2.MyDialogS s=open();
    s.tf[0][0].setText("4.5"); s.tf[7][0].setText("4.0"); s.tf[7][1].setText("95"); s.tf[8][0].setText("96");
    SwingUtilities.invokeAndWait(s.btnG::doClick);
    // Percent fields are stored as fractions: 95 → 0.95.
    assertEquals(4.5,a.kW,0); assertEquals(4.0,a.ef1a[5],0); assertEquals(0.95,a.ef1,1e-12); assertEquals(0.96,a.ef2,1e-12);
    assertEquals("4.5kW, 5.0%, 4.0%",a.btnS.getText());

    // "x" in field 3 stops the save there. So kW and ef1a[0] change while ef2 keeps 0.96, and
    // ef1a[1] holds 0.25.
    s.tf[0][0].setText("5"); s.tf[2][0].setText("0.1"); s.tf[3][0].setText("x"); s.tf[8][0].setText("90");
    SwingUtilities.invokeAndWait(s.btnR::doClick);
    assertFalse(s.isShowing());
    assertEquals(5,a.kW,0); assertEquals(0.1,a.ef1a[0],0);
    assertEquals(0.25,a.ef1a[1],0); assertEquals(0.96,a.ef2,1e-12);
    assertEquals("4.5kW, 5.0%, 4.0%",a.btnS.getText());
  }
}
