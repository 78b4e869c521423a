/*
 * Runs a per-book queue. startDownLoad appends a chapter and calls next() only when nothing is
 * running. next() asks the server for the page list, and loadPages then starts every page download
 * at once. PageCallBack counts the finished pages, and end() dequeues the chapter and cancels its
 * remaining page handlers. Every asynchronous callback checks that its chapter is still current,
 * so late results from a chapter that already ended are ignored.
 */
package com.fenvitec.shantu.download;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.ChapterDetail;
import com.fenvitec.shantu.data.Page;
import com.fenvitec.shantu.data.State;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The chapter download queue of one book. Chapters are downloaded one at a time: a queued chapter
 * is WAITING, the one downloading is STARTED, and it ends as SUCCESS (downLoad "1") or FAILURE; a
 * removed one is CANCELLED. A chapter's page list comes from the server (and is stored as its
 * pages), then every page is saved as downloadDir/bookId/chapterId/pageId. Each change of a chapter
 * is written to the database and announced with the "chapter_q" broadcast.
 */
public class ChapterManager {

	/** Chapters queued or downloading, over all books. */
	private static int loadSize = 0;

	private final Context mContext;
	private final String bookId;
	private final DownloadManager downloadManager;
	/** Queued chapters in order; the first is the one downloading while current is set. */
	private final LinkedList<Chapter> infos = new LinkedList<Chapter>();
	/**
	 * Holds only the page downloads of current. end() cancels and clears them when current stops.
	 */
	private final List<HttpHandler<File>> handlers = new ArrayList<HttpHandler<File>>();
	/**
	 * The downloading chapter, or null when idle. Callbacks compare against it by reference.
	 */
	private Chapter current;

	ChapterManager(Context context, String bookId) {
		mContext = context;
		this.bookId = bookId;
		downloadManager = DownloadService.getDownloadManager(context);
	}

	public static int getLoadSize() {
		return loadSize;
	}

	/**
	 * Returns the live queue, not a copy.
	 */
	public List<Chapter> getIndos() {
		return infos;
	}

	public void startDownLoad(Chapter chapter) {
		// A chapter whose cid is already queued is ignored, so loadSize is not counted twice.
		if (find(chapter.cid) != null) {
			return;
		}
		chapter.state = State.WAITING;
		infos.add(chapter);
		loadSize++;
		save(chapter);
		// Work starts only when idle. Otherwise the chapter waits until the running one ends and
		// next() reaches it.
		if (current == null) {
			next();
		}
	}

	public void removeChapter(Chapter chapter) {
		Chapter queued = find(chapter.cid);
		// The caller's object is marked too, because it may be a different instance from the
		// queued one.
		chapter.state = State.CANCELLED;
		if (queued == null) {
			save(chapter);
			return;
		}
		queued.state = State.CANCELLED;
		// Read before end(), because end() clears current.
		boolean running = queued == current;
		end(queued);
		// Only removing the running chapter frees the slot. Removing a waiting chapter leaves the
		// current download untouched.
		if (running) {
			next();
		}
	}

	/**
	 * A linear search by cid that returns the queued instance.
	 */
	private Chapter find(String cid) {
		for (Chapter chapter : infos) {
			if (chapter.cid.equals(cid)) {
				return chapter;
			}
		}
		return null;
	}

	private void next() {
		// The queue head becomes current. An empty queue leaves current null, which means idle.
		current = infos.peek();
		if (current == null) {
			return;
		}
		final Chapter chapter = current;
		chapter.state = State.STARTED;
		// Resets the counter so a retried chapter counts from zero.
		chapter.downsize = "0";
		save(chapter);
		StApplication.getStApi().getChapters(bookId, chapter.cid, ConstantValue.appId,
				new Response.Listener<ChapterDetail>() {
					@Override
					public void onResponse(ChapterDetail response) {
						// Drops a reply for a chapter that was removed or failed in the meantime.
						if (chapter != current) {
							return;
						}
						// An empty page list must fail here: with no pages no onSuccess would ever
						// fire, and the chapter would stay current forever.
						if (!"1000".equals(response.code) || response.pages == null || response.pages.isEmpty()) {
							fail(chapter);
							return;
						}
						loadPages(chapter, response.pages);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (chapter == current) {
							fail(chapter);
						}
					}
				});
	}

	private void loadPages(Chapter chapter, List<Page> pages) {
		// Stored as a string. PageCallBack compares downsize to it as text, so "12" matches after
		// the twelfth page.
		chapter.pages = String.valueOf(pages.size());
		save(chapter);
		String chapterPath = ConstantValue.downloadDir + File.separator + bookId + File.separator + chapter.cid;
		// Creates the parent directories so each page can be written into its target path.
		new File(chapterPath).mkdirs();
		// Pages finish in any order; only their count matters.
		for (Page page : pages) {
			ShanTooDatabase.replacePages(page);
			PageCallBack callBack = new PageCallBack(chapter);
			// The page id travels on the callback so the per-page broadcast can name it.
			callBack.setUserTag(page.pageId);
			try {
				// Files are written afresh (no resume), so a retried chapter replaces what an
				// earlier try left behind.
				handlers.add(downloadManager.addNewDownload(ConstantValue.IMAGEURL + page.pageKey + "?imageView2/1/q/15",
						page.pageId, chapterPath + File.separator + page.pageId, false, false, page.md5, callBack));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * There is no retry: the chapter is dequeued and the next one starts at once.
	 */
	private void fail(Chapter chapter) {
		chapter.state = State.FAILURE;
		end(chapter);
		next();
	}

	/** Takes the chapter out of the queue with its state set, stopping its page downloads. */
	private void end(Chapter chapter) {
		infos.remove(chapter);
		// Balances the increment in startDownLoad, once per chapter that leaves the queue.
		loadSize--;
		if (chapter == current) {
			current = null;
			// current is already null here, so any callback that arrives after cancelling fails
			// the current check and is ignored.
			for (HttpHandler<File> handler : handlers) {
				handler.cancel();
			}
			handlers.clear();
		}
		save(chapter);
	}

	private void save(Chapter chapter) {
		// The broadcast carries only the chapter id; the state itself is in the saved row.
		ShanTooDatabase.replaceChapter(chapter);
		Intent intent = new Intent("chapter_q");
		intent.putExtra("chapterId", chapter.cid);
		mContext.sendBroadcast(intent);
	}

	/**
	 * A per-page callback bound to its chapter.
	 */
	private class PageCallBack extends RequestCallBack<File> {
		private final Chapter chapter;

		PageCallBack(Chapter chapter) {
			this.chapter = chapter;
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (chapter != current) {
				return;
			}
			// Each finished page adds one to the decimal string, e.g. "4" becomes "5".
			chapter.downsize = String.valueOf(Integer.valueOf(chapter.downsize) + 1);
			Intent intent = new Intent("DOWNLOAD_SUCCESS_CHAPTER_PAGES");
			intent.putExtra(ConstantValue.BookInfo.PID, (String) getUserTag());
			mContext.sendBroadcast(intent);
			// Until the count equals pages, the chapter stays STARTED and only its progress is
			// saved.
			if (!chapter.downsize.equals(chapter.pages)) {
				save(chapter);
				return;
			}
			// Set before end() so the row that end() saves already reads SUCCESS and downloaded.
			chapter.state = State.SUCCESS;
			chapter.downLoad = "1";
			end(chapter);
			mContext.sendBroadcast(new Intent("DOWNLOAD_SUCCESS_CHAPTER"));
			next();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// One failed page fails the whole chapter, and end() cancels the rest of its pages.
			if (chapter == current) {
				fail(chapter);
			}
		}
	}
}
