/*
 * Exercises the computation methods on a bare instance that no host has started. It covers the
 * diffuse-fraction models in calc, the calcHdH table lookup, the inverter curve, day numbers,
 * angle rounding, roof-text parsing and the reading of a day from the output log.
 */
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/** The rules the jobs rest on, on an instance that no host has started. */
public class RulesTest {
  /**
   * JUnit 4 creates a new instance for each test, so no state carries between them.
   */
  SunShineHour2 s=new SunShineHour2();

  @Test public void calcTakesTheErbsOrMetpv3DiffuseFraction() {
    // A vertical plane facing north gets no beam at 12:30, so its value is hdd1*(albedo+diffuse)/2.
    s.lat=34+239/600.0; s.lon=132+277/600.0; s.ixM=10; s.day=0; s.tfSang.setText("90, 180");
    s.flagb1=3; s.calc();
    // The extraterrestrial value is the constant scaled by the inverse square of distES, times the
    // sine of the sun's height in ha[85][0].
    double hext=1.367/s.distES/s.distES*Math.sin(Math.toRadians(s.ha[85][0]));
    // Each pair holds a clearness index and the expected diffuse fraction, for example 0.1 →
    // 1-0.09*0.1=0.991.
    double[][] erbs={{0.1,1-0.009},{0.5,0.661025},{0.9,0.165}};
    for(double[] e : erbs){
      // aa holds MJ, so the index is multiplied back by hext and then by 3.6.
      s.aa[0][8]=e[0]*hext*3.6; s.calc();
      // Undoes av10=hdd1*(albedo+diffuse)/2 to recover the diffuse fraction.
      assertEquals(e[1],2*s.av10[8]/(e[0]*hext)-s.albedo,1e-9);
    }
    // Mode 4 also takes the day's sunshine hours, here 1 in hh[0][8].
    s.flagb1=4; s.hh[0][8]=1; s.calc();
    assertEquals(s.calcHdH(0.9,1,s.ha[85][0],10),2*s.av10[8]/(0.9*hext)-s.albedo,1e-9);
  }

  @Test public void calcHdHPicksTheRowOfTheNearestTenth() {
    assertEquals(0.8947779,s.calcHdH(0.1,0,30,10),1e-9); //row 1, no seasonal term
    assertEquals(0.7012395254,s.calcHdH(0.37,0,30,10),1e-9); //row 4
    assertEquals(0.5480099534,s.calcHdH(0.62,0,30,10),1e-9); //row 6
    assertEquals(1,s.calcHdH(1.2,0,5,9),0); //past the table: the last row
  }

  @Test public void calcPCeffInterpolatesTheInverterCurve() {
    assertEquals(0.969,s.calcPCeff(0.2),0.0005);
    assertEquals(0,s.calcPCeff(0),0);
    assertEquals(1,s.calcPCeff(1),1e-12);
  }

  @Test public void getJdCountsDaysAtNoon() {
    assertEquals(0.5,s.getJd(1,1),0);
    // 31 days of January plus 28 of February plus half a day gives 59.5.
    assertEquals(59.5,s.getJd(3,1),0);
    assertEquals(364.5,s.getJd(12,31),0);
  }

  @Test public void convAngCarriesRoundedSeconds() {
    double d=Math.toRadians(1+59/60.0+59.7/3600);
    // 59.7 seconds rounds to 60, which carries into minutes and then degrees: 2°0'0".
    assertArrayEquals(new String[]{"2","0","0"},s.convAng(d));
    assertArrayEquals(new String[]{"-2","0","0"},s.convAng(-d));
    // A value that rounds to zero comes out with no minus sign.
    assertArrayEquals(new String[]{"0","0","0"},s.convAng(-Math.toRadians(0.3/3600)));
  }

  @Test public void shadowDataParsesTwoFieldsOrFails() {
    assertArrayEquals(new double[]{28.8,25},s.getShadowData2(" 28.8, 25",2),0);
    try{ s.getShadowData2("28.8",2); fail(); }catch(RuntimeException e){}
    s.tfSang.setText("28.8 25");
    // The parse failure is reported as -1, and sang is reset to horizontal.
    assertEquals(-1,s.getShadowData());
    assertArrayEquals(new double[]{0,0},s.sang,0);
  }

  @Test public void readData3FindsTheDayAndTakesWhFrom20120409() throws Exception {
    Path dir=Files.createTempDirectory("log");
    StringBuilder b=new StringBuilder("header\n");
    // Writes hourly values h*100 for 8 and 9 April.
    for(String d : new String[]{"08","09"}) for(int h=0; h<24; h++) b.append(String.format("2012年04月%s日 %02d時,%d,\n",d,h,h*100));
    Files.createDirectory(dir.resolve("data"));
    Files.writeString(dir.resolve("data/hatsuden.dat"),b,StandardCharsets.UTF_8);
    s.setStub(Harness.stub(dir.toUri().toURL(),null));
    s.ixP=585; s.ixY=2012; s.ixM=4;
    s.day=7; s.readData3();
    // Before 9 April the values stay in Wh. The hours 4..19 give 400..1900, and bb[16] is their
    // sum: 184*100=18400.
    assertEquals(400,s.bb[0],0); assertEquals(1900,s.bb[15],0); assertEquals(18400,s.bb[16],0);
    s.day=8; s.readData3();
    // From 9 April the values are divided by 1000, so 400 becomes 0.4.
    assertEquals(0.4,s.bb[0],1e-12); assertEquals(9,s.ixD);
    s.day=9; s.readData3();
    // With no lines for 10 April, ixD falls back to 0 and bb stays zero.
    assertEquals(0,s.ixD); assertEquals(0,s.bb[0],0);
  }
}
