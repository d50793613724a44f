/*
 * Runs the Mandelbrot window on the Swing event thread and checks it through its plane bounds,
 * slider values and colours read back from its drawing area. demarrer finds the window and stores
 * it in f, which every helper reads, and fermer disposes of it after each test. Buttons are found
 * by label and sliders by their order in the component tree. Mouse positions are given relative to
 * the area's centre, with y pointing up.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import javax.swing.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* Chaque test démarre le programme comme main, par Expresso.executer(true), et passe par ses
 * vrais boutons, glissières et événements de souris.
 */
public class ExpressoTest {
Expresso f;

interface Action {void faire() throws Exception;}

/**
 * Runs the action synchronously through invokeAndWait. The Runnable cannot throw a checked
 * exception, so any Exception is kept in a one-element array and rethrown on the test thread.
 */
static void surEDT(Action a) throws Exception {
	Exception[] erreur = new Exception[1];
	SwingUtilities.invokeAndWait(() -> {
		try {a.faire();} catch (Exception e) {erreur[0] = e;}
	});
	if (erreur[0] != null) throw erreur[0];
}

@Before
public void demarrer() throws Exception {
	surEDT(() -> Expresso.executer(true));
	// Frame.getFrames also lists disposed frames, so isDisplayable skips windows from earlier
	// tests. If none is found, f stays null and the helpers throw NullPointerException.
	for (Frame fenetre : Frame.getFrames()) {
		if (fenetre instanceof Expresso && fenetre.isDisplayable()) f = (Expresso) fenetre;
	}
}

@After
public void fermer() throws Exception {surEDT(() -> f.dispose());}

/**
 * Depth-first search in layout order, which also descends into a match that is itself a Container.
 * glissiere relies on this order.
 */
ArrayList<Component> composants(Container c, Class<?> type) {
	ArrayList<Component> trouves = new ArrayList<Component>();
	for (Component enfant : c.getComponents()) {
		if (type.isInstance(enfant)) trouves.add(enfant);
		if (enfant instanceof Container) trouves.addAll(composants((Container) enfant, type));
	}
	return trouves;
}

/**
 * Clicks every button whose label matches exactly. An unknown label does nothing, with no error.
 */
void bouton(String nom) throws Exception {
	for (Component b : composants(f, JButton.class)) {
		if (((JButton) b).getText().equals(nom)) surEDT(() -> ((JButton) b).doClick());
	}
}

/**
 * The index is 1-based, and an index outside the list throws IndexOutOfBoundsException.
 */
JSlider glissiere(int i) {return (JSlider) composants(f, JSlider.class).get(i-1);}

/**
 * Setting a value equal to the current one fires no change event.
 */
void fixe(int i, int v) throws Exception {surEDT(() -> glissiere(i).setValue(v));}

/**
 * The drawing area is the CENTER component; the cast fails if the content pane does not use
 * BorderLayout.
 */
Component zone() {return ((BorderLayout) f.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);}

/**
 * Paints the area afresh into an off-screen image, so the pixels reflect the current state rather
 * than what is on screen.
 */
BufferedImage image() throws Exception {
	BufferedImage image = new BufferedImage(zone().getWidth(), zone().getHeight(), BufferedImage.TYPE_INT_RGB);
	surEDT(() -> zone().paint(image.getGraphics()));
	return image;
}

// La couleur affichée au point (u, v) du plan, par la correspondance de pixelRectangle().
int couleurEn(double u, double v) throws Exception {
	// Maps the plane linearly onto the drawn rectangle, for example u = 0 on the plane -8/3..8/3
	// gives x = minX + largeur/2.
	double x = f.minX + (u - f.minU)*f.largeur/(f.maxU - f.minU), y = f.maxY - (f.maxV - v)*f.hauteur/(f.maxV - f.minV);
	// Converts to a pixel (width/2 + x, height/2 - y) and masks out alpha, so 0 means black. A
	// point outside the area throws.
	return image().getRGB((int) (zone().getWidth()/2 + x), (int) (zone().getHeight()/2 - y)) & 0xffffff;
}

/**
 * The point (-400, 300) in a 1000x750 area becomes pixel (100, 75). Only drag events carry
 * BUTTON1_DOWN_MASK.
 */
void souris(int type, double x, double y) throws Exception {
	surEDT(() -> zone().dispatchEvent(new MouseEvent(zone(), type, 0, type == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
		(int) (zone().getWidth()/2 + x), (int) (zone().getHeight()/2 - y), 1, false, MouseEvent.BUTTON1)));
}

/**
 * A single drag event jumps straight to the end point, with no intermediate positions.
 */
void glisser(double x1, double y1, double x2, double y2) throws Exception {
	souris(MouseEvent.MOUSE_PRESSED, x1, y1);
	souris(MouseEvent.MOUSE_DRAGGED, x2, y2);
	souris(MouseEvent.MOUSE_RELEASED, x2, y2);
}

void assertPlan(double minU, double maxU, double minV, double maxV) {
	assertArrayEquals(new double[] {minU, maxU, minV, maxV}, new double[] {f.minU, f.maxU, f.minV, f.maxV}, 1e-9);
}

/**
 * Only writes the bounds and triggers no redraw, so callers click Redessiner or drag afterwards.
 */
void plan(double minU, double maxU, double minV, double maxV) throws Exception {
	surEDT(() -> {
		f.minU = minU;
		f.maxU = maxU;
		f.minV = minV;
		f.maxV = maxV;
	});
}

@Test
public void demarrage() throws Exception {
	assertEquals("Fractals de Mandelbrot", f.getTitle());
	assertEquals(6, composants(f, JButton.class).size());
	assertEquals(3, composants(f, JSlider.class).size());
	assertArrayEquals(new int[] {2, 100, 4}, new int[] {glissiere(1).getValue(), glissiere(2).getValue(), glissiere(3).getValue()});
	assertPlan(-8/3.0, 8/3.0, -2, 2);
	assertEquals(0, couleurEn(0, 0));
	assertNotEquals(0, couleurEn(-1.9, 0.5));
}

@Test
public void redessiner() throws Exception {
	fixe(1, 3);
	assertEquals(0, couleurEn(-0.5, 0));
	bouton("Redessiner");
	assertNotEquals(0, couleurEn(-0.5, 0));
}

@Test
public void recommencer() throws Exception {
	glisser(-400, 300, -200, 100);
	fixe(2, 50);
	fixe(3, 6);
	bouton("Recommencer");
	assertPlan(-8/3.0, 8/3.0, -2, 2);
	assertEquals(100, glissiere(2).getValue());
	assertEquals(4, glissiere(3).getValue());
}

@Test
public void iterationPlusUn() throws Exception {
	bouton("Iteration + 1");
	assertEquals(101, glissiere(2).getValue());
	// Le dernier rectangle, hors de l'ensemble, s'échappe avec nbIteration = n + 2.
	assertEquals(103, f.nbIteration);
}

@Test
public void couleurs() throws Exception {
	// Clones the array because, if it were changed in place, comparing it with itself would always
	// be equal.
	int[] avant = f.tableauCouleur.clone();
	bouton("Couleurs");
	assertFalse(java.util.Arrays.equals(avant, f.tableauCouleur));
	assertArrayEquals(new int[] {0, 0, 0}, java.util.Arrays.copyOf(f.tableauCouleur, 3));
	int[] t = f.tableauCouleur;
	assertEquals(new Color(t[3], t[4], t[5]).getRGB() & 0xffffff, couleurEn(-1.9, 0.5));
}

@Test
public void zoomOut() throws Exception {
	// Each click doubles the bounds, so five clicks give 2^5 = 32 times 8/3 = 256/3 and 64. A
	// sixth click is expected to change nothing.
	bouton("Zoom out");
	assertPlan(-16/3.0, 16/3.0, -4, 4);
	for (int k = 0; k < 4; k++) bouton("Zoom out");
	assertPlan(-256/3.0, 256/3.0, -64, 64);
	bouton("Zoom out");
	assertPlan(-256/3.0, 256/3.0, -64, 64);
}

@Test
public void quitter() throws Exception {
	bouton("Quitter");
	// Dispose releases the native peer, while merely hiding the window would leave it displayable.
	assertFalse(f.isDisplayable());
}

@Test
public void glisserPourAgrandir() throws Exception {
	// Un pixel vaut 16/3000 en u et 4/750 en v ; la boîte garde le rapport 3/4 de la fenêtre.
	glisser(-400, 300, -200, 100);
	// The drag spans pixels 100 to 300 and rows 75 to 275, but the box height comes from its
	// width: 200*3/4 = 150, giving rows 75 to 225.
	assertPlan(-8/3.0 + 100*16/3000.0, -8/3.0 + 300*16/3000.0, 2 - 225*4/750.0, 2 - 75*4/750.0);
	// Vers la gauche, la boîte monte : ses coins sont échangés.
	double minU = f.minU, maxV = f.maxV, du = (f.maxU - f.minU)/1000, dv = (f.maxV - f.minV)/750;
	glisser(200, 100, 0, 100);
	// The drag goes from pixel 700 to 500 on row 275, so the box covers u pixels 500..700 and rows
	// 125..275.
	assertPlan(minU + 500*du, minU + 700*du, maxV - 275*dv, maxV - 125*dv);
}

@Test
public void redimensionner() throws Exception {
	surEDT(() -> {
		f.setSize(f.getWidth() + 300, f.getHeight());
		f.validate();
	});
	// validate posts component events to the queue, and this empty task waits for them to be
	// handled.
	surEDT(() -> {});
	assertEquals(1300, zone().getWidth());
	assertEquals(1000/750.0, f.largeur/f.hauteur, 1e-9);
	// Pixel (10, 375) lies on the left edge, which is expected to stay black.
	assertEquals(0, image().getRGB(10, 375) & 0xffffff);
	assertNotEquals(0, couleurEn(-1.9, 0.5));
}

@Test
public void dixiemeCouleur() throws Exception {
	// Autour de 0.312, z -> z^2 + c reste dix fois dans le rayon 2.
	plan(0.302, 0.322, -0.0075, 0.0075);
	bouton("Redessiner");
	assertNotEquals(0, couleurEn(0.312, 0));
}

@Test
public void apercuMoitieDesIterations() throws Exception {
	plan(-0.11, -0.09, -0.0075, 0.0075);
	fixe(2, 101);
	souris(MouseEvent.MOUSE_PRESSED, 0, 0);
	souris(MouseEvent.MOUSE_DRAGGED, 100, -50);
	// Checked during the drag, before release: 52 equals 101/2 = 50 in integer division, plus the
	// 2 noted in iterationPlusUn.
	assertEquals(52, f.nbIteration);
	souris(MouseEvent.MOUSE_RELEASED, 100, -50);
}

@Test
public void zeroIterationToutNoir() throws Exception {
	// Zooms first, then sets 0 iterations, and expects every pixel of the area to be black.
	glisser(-400, 300, -200, 100);
	fixe(2, 0);
	bouton("Redessiner");
	BufferedImage image = image();
	for (int x = 0; x < image.getWidth(); x++) {
		for (int y = 0; y < image.getHeight(); y++) assertEquals(0, image.getRGB(x, y) & 0xffffff);
	}
}
}
