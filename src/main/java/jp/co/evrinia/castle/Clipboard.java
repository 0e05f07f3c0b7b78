/*
 * Lets other code read and write the system clipboard, doing every ClipboardManager call on the UI
 * thread. A lazily created inner instance runs the UI-thread work: setText posts its write and
 * returns, while getText blocks the calling thread until a UI-thread runnable has stored the text
 * and woken it.
 */
package jp.co.evrinia.castle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;

public final class Clipboard
{
	private static class ClipboardOnUIThread
	{
		private static final String TAG = ClipboardOnUIThread.class.getSimpleName();
		private static ClipboardOnUIThread Instance = null;
		ClipboardManager m_Clipboard = null;
		public String m_Clipboard_GetText = "";
		private Runnable m_Clipboard_GetText_Runnable;
		
		/**
		 * The ClipboardManager lookup is posted rather than run here, so m_Clipboard stays null
		 * until the UI thread runs it; runnables posted later run after it.
		 */
		private ClipboardOnUIThread()
		{
			Runnable r = new Runnable() {
				@Override
				public void run() {
					m_Clipboard = (ClipboardManager)Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				}
			};
			Cocos2dxHelper.getActivity().runOnUiThread(r);
			
			m_Clipboard_GetText_Runnable = new Runnable() {
				@Override
				public void run() {
					ClipData cd = m_Clipboard.getPrimaryClip();
					if (cd == null) {
						m_Clipboard_GetText = "";
					} else {
						ClipData.Item item = cd.getItemAt(0);
						// Non-text clips (e.g. URIs or intents) have no text.
						CharSequence text = item.getText();
						m_Clipboard_GetText = text == null ? "" : text.toString();
					}

					// Wake up the thread waiting in getText().
					synchronized (this) {
						notify();
						}
					}
				};
		}
		
		
		public static ClipboardOnUIThread getInstance()
		{
			if (Instance == null) {
				Instance = new ClipboardOnUIThread();
			}
			return Instance;
		}
		
		
		public String getText()
		{
			// Because the lock is held while posting, the UI runnable cannot reach notify until
			// wait releases the monitor, so the wake-up is not lost.
			synchronized (m_Clipboard_GetText_Runnable)
			{
				Cocos2dxHelper.getActivity().runOnUiThread(m_Clipboard_GetText_Runnable);

				try {
					m_Clipboard_GetText_Runnable.wait();
				}
				catch (Exception e) {
				}
				
				return m_Clipboard_GetText;
			}
		}
		
		
		/**
		 * Returns before the clipboard changes; the write happens later on the UI thread.
		 */
		public void setText(final String str)
		{
			Runnable r = new Runnable() {
				@Override
				public void run() {
					ClipData cd = ClipData.newPlainText("craft_warriors", str);
					m_Clipboard.setPrimaryClip(cd);
				}
			};
			Cocos2dxHelper.getActivity().runOnUiThread(r);
		}
	}
	
	
    public static String getText()
    {
        return ClipboardOnUIThread.getInstance().getText();
    }
	
	
    public static void setText(final String text)
    {
		ClipboardOnUIThread.getInstance().setText(text);
    }
}
