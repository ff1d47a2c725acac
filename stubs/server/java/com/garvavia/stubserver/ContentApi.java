package com.garvavia.stubserver;

import com.google.gson.JsonArray;


/**
 * On-demand and channel pages: the on-demand categories (/api/dianbo) and all their programmes
 * (/api/allProgrammes, each with its category as parentId), a programme's episodes paged
 * (/api/programmeList: the manuscripts whose node is the programme, with their videos as
 * DemondApi keeps them), and the sub-columns of a channel or topic (/api/secondProgram?nodeId=).
 * A column's items are BasicApi's /api/manuscript. Data: station.json "dianbo", "programmes",
 * "columns" (node id: its sub-columns) and the manuscripts of those programmes and columns.
 * Channel nodes: 820 news, 830 picks, 840 a plain channel, 850 the topics.
 */
public class ContentApi {

	public static void register(final StationServer s) {
		s.register("/api/dianbo", req -> s.data.get("dianbo"));
		s.register("/api/allProgrammes", req -> s.data.get("programmes"));
		s.register("/api/programmeList", req -> StationServer.page(BasicApi.manuscripts(s, req.p("id")),
				req.i("page", 1), req.i("pageSize", 10)));
		s.register("/api/secondProgram", req -> {
			JsonArray columns = s.data.getAsJsonObject("columns").getAsJsonArray(req.p("nodeId"));
			return columns == null ? new JsonArray() : columns;
		});
	}
}
