package com.garvavia.stubserver;

import com.google.gson.JsonArray;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Station server addresses of the start: the splash screen's ad (its picture and the page that
 * tapping it opens), from the data file's "ads" list.
 */
public class MainApi {

	public static void register(final StationServer s) {
		s.register("/api/ad", req -> {
			JsonArray ads = s.data.getAsJsonArray("ads").deepCopy();
			// addresses in the data file are relative to the server
			ads.forEach(ad -> {
				ad.getAsJsonObject().addProperty("adUrl", s.baseUrl() + ad.getAsJsonObject().get("adUrl").getAsString());
				ad.getAsJsonObject().getAsJsonArray("pic").forEach(pic -> pic.getAsJsonObject()
						.addProperty("url", s.baseUrl() + pic.getAsJsonObject().get("url").getAsString()));
			});
			return ads;
		});
		s.register("/page/ad", req -> BasicApi.html(s.data.get("adPage").getAsString()));
		s.register("/page/ad.png", req -> {
			BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xB71C1C));
			g.fillRect(0, 0, 360, 640);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new StationServer.Raw(out.toByteArray(), "image/png");
		});
	}
}
