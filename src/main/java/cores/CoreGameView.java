/*
 * A SurfaceView base that loads assets by path and keeps them in caches. Bitmaps, typefaces and
 * sounds each go in their own map keyed by asset name. Each is created on its first request, and
 * later calls for that name return the same object. getAnis parses a text asset of frame
 * rectangles into lists keyed by frame index. destroy releases only the bitmap cache; typefaces
 * and sounds stay cached.
 */
package cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.SurfaceView;

import anis.RectFight;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sounds.Sound;

public class CoreGameView extends SurfaceView {

	private Map<String, Typeface> typefaces;
	private Map<String, Bitmap> bitmaps;
	private Map<String, Sound> sounds;
	public CoreGameView(Context context) {
		super(context);
		typefaces = new HashMap<String, Typeface>();
		bitmaps = new HashMap<String, Bitmap>();
		sounds = new HashMap<String, Sound>();
	}

	/**
	 * A missing asset is logged and null is returned without caching, so the next call tries the
	 * load again.
	 */
	public Bitmap getBitmap(String name) {
		Bitmap bitmap = bitmaps.get(name);
		if (bitmap == null) {
			try (InputStream is = getContext().getAssets().open(name)) {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
				bitmaps.put(name, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	// Reads frame rectangles: an empty line starts a new frame, a line with
	// four values is a rectangle, a line with two values is its attack point.
	public Map<Integer,List<RectFight>> getAnis(String name)
	{
		// Stays null if the asset cannot be opened, so callers get null rather than an empty map.
		Map<Integer,List<RectFight>> re = null;
		try (DataInputStream dis = new DataInputStream(new BufferedInputStream(getContext().getAssets()
					.open(name)))) {
			
			re = new HashMap<Integer,List<RectFight>>();
			int key = 0;
			// Frame 0 exists up front so lines before the first empty line belong to it; a
			// trailing empty line leaves an empty last frame.
			re.put(key, new ArrayList<RectFight>());
			List<RectFight> rf = re.get(key);
			RectFight rfc = null;
			String line;
			while((line = dis.readLine()) != null)
			{
				if(line.equals(""))
				{
					re.put(++key, new ArrayList<RectFight>());
					rf = re.get(key);
					continue;
				}
				String[] row = line.split(",");
				
				// Fields past the fourth are ignored.
				if(row.length >= 4)
				{
					rf.add(rfc = new RectFight(Integer.parseInt(row[0]),Integer.parseInt(row[1]),Integer.parseInt(row[2]),Integer.parseInt(row[3])));
				}
				else
				{
					// The attack point goes to the most recent rectangle, even one from an earlier
					// frame, and is stored relative to its top-left: with "10,0,30,20" then
					// "15,8", attack becomes (5,8).
					rfc.attack = new Point(Integer.parseInt(row[0]) - rfc.rect.left,Integer.parseInt(row[1]) - rfc.rect.top);
				}
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return re;
	}
	
	public Typeface getTypeface(String name) {
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getContext().getAssets(), name);
			typefaces.put(name, typeface);
		}

		return typeface;
	}
	
	/**
	 * The Sound is built once per name with this view's context and is reused afterwards.
	 */
	public Sound getSound(String name) {
		Sound sound = sounds.get(name);
		if (sound == null) {
			sound = new Sound(getContext(), name);
			sounds.put(name, sound);
		}
		return sound;
	}

	public void destroy() {
		for (String path : bitmaps.keySet()) {
			Bitmap bitmap = bitmaps.get(path);
			// A failed decode is cached as null.
			if (bitmap != null) bitmap.recycle();
		}
		bitmaps.clear();
		// Only a hint to the VM, made after the bitmaps' pixel memory is released.
		System.gc();
	}
}
