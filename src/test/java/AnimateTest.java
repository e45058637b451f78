/*
 * Boots the emulator once for the class, loads the start movie and a battle effect from the game's
 * data, and checks frame stepping, act switching, the body block and the largest bounds. The
 * second test shows that swapping one picture name for another changes the computed bounds.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimateTest {
	@BeforeClass
	public static void boot() throws Exception {
		Boot.start();
	}

	@Test
	public void playsTheStartMovie() {
		Animate a = new Animate();
		a.readFile("/movie/movie.av", "/movie/pics", 0);
		assertEquals(2, a.getActLength());
		assertEquals(8, a.getFrameLength());
		assertEquals(1, a.getFrameLength(1));
		assertTrue(a.visible);

		// 循环到末帧后回到 0；不循环则停在末帧
		a.setFrame(7);
		// With eight frames, wrapping from 7 gives 0 and not wrapping holds 7.
		a.nextFrame(true);
		assertEquals(0, a.getFrame());
		a.setFrame(7);
		a.nextFrame(false);
		assertEquals(7, a.getFrame());

		// 同一动作不重置帧，新动作从 0 开始，没有的动作不理
		a.setFrame(3);
		a.setAct(0);
		assertEquals(3, a.getFrame());
		a.setAct(-1);
		assertEquals(0, a.getActID());
		a.setAct(1);
		assertEquals(1, a.getActID());
		assertEquals(0, a.getFrame());

		// 身体块（type 1）与最大范围
		a.setAct(0);
		assertArrayEquals(new short[] { -110, -30, 60, 60, 1 }, a.getBlockByFrame(0, 1));
		a.setFrame(2);
		assertEquals(-70, a.getBlock(1)[0]);
		assertNull(a.getBlock(2));
		assertArrayEquals(new short[] { -120, -160, 240, 320 }, a.getMaxSize());
	}

	@Test
	public void swapsPictureNames() {
		Animate a = new Animate();
		a.readFile("/battle/btex.av", "/battle/pics/", 0);
		assertArrayEquals(new short[] { -16, -32, 32, 38 }, a.getMaxSize());
		// Swapping btskex01.gf for btskex02.gf grows the bounds by 8 each way, from 32x38 to
		// 40x46.
		a.readFile("/battle/btex.av", "/battle/pics/", new String[] { "btskex01.gf" }, new String[] { "btskex02.gf" }, 0);
		assertArrayEquals(new short[] { -16, -32, 40, 46 }, a.getMaxSize());
	}
}
