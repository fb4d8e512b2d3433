/*
 * Checks the two database helpers against the seeded dictionary and the stored notifications.
 * Dictionary rows are looked up by type and by id. Notifications are kept per signed-in account,
 * updated in place by id, and cleared or deleted only within the current account.
 */
package com.norronix.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.norronix.app.JobTestSupport;
import com.norronix.app.UserInfoMng;
import com.norronix.app.model.Dictionary;
import com.norronix.app.model.NotifyMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DaoTest extends JobTestSupport {

	@Test
	public void dictionarySeedIsReadByTypeInIdOrder() {
		DictionaryDao dao = DictionaryDao.getInstance(RuntimeEnvironment.getApplication());
		List<Dictionary> benefits = dao.getDictionaryByType("benifit");
		// The seed holds ten rows of type benifit, returned in id order, so the lowest id comes
		// first.
		assertEquals(10, benefits.size());
		assertEquals(201411101, benefits.get(0).getId());
		assertEquals("五险一金", benefits.get(0).getName());
		// A lookup by id finds a row whatever its type.
		assertEquals("正在找工作", dao.getDictionaryById(201411137).getName());
		// The late salary row comes after the work_status rows, and last among the salaries.
		List<Dictionary> salaries = dao.getDictionaryByType("salary");
		assertEquals(9, salaries.size());
		assertEquals("面议", salaries.get(0).getName());
		assertEquals(201411140, salaries.get(8).getId());
		assertEquals("15000以上", salaries.get(8).getName());
		assertEquals(2, dao.getDictionaryByType("authentication").size());
		assertNull(dao.getDictionaryById(1));
		// A fresh list each time: a caller may insert into it.
		salaries.add(0, new Dictionary());
		assertEquals(9, dao.getDictionaryByType("salary").size());
	}

	@Test
	public void notificationsAreKeptApartPerSignedInUser() {
		Application app = RuntimeEnvironment.getApplication();
		UserInfoMng user = UserInfoMng.getInstance(app);
		NotificationDao dao = NotificationDao.getInstance(app);
		user.login("13800000001", "key-one");
		dao.createOrUpdate(message(1, 0));
		// Message 3 is saved three times (unread, read, unread again) yet stays one row, and the
		// later save does not set its read flag back to 0.
		dao.createOrUpdate(message(3, 0));
		dao.createOrUpdate(message(3, 1));
		dao.createOrUpdate(message(3, 0));
		user.login("13800000002", "key-two");
		dao.createOrUpdate(message(7, 0));
		// While the second account is signed in, only its single message is visible.
		assertEquals(1, dao.getNotificationList().size());
		// Clearing removes only that account's messages; the first account's two are still there
		// after it signs back in.
		dao.clearAllNotify();
		assertEquals(0, dao.getNotificationList().size());

		user.login("13800000001", "key-one");
		List<NotifyMessage> list = dao.getNotificationList();
		assertEquals(2, list.size());
		assertEquals(3, list.get(0).getId());
		// Once read, a message fetched again stays read.
		assertEquals(1, list.get(0).getReadFlag());
		assertEquals(0, list.get(1).getReadFlag());
		// Deleting id 1 leaves message 3 in place.
		dao.deleteNotify(1);
		assertEquals(1, dao.getNotificationList().size());
	}

	private static NotifyMessage message(int id, int readFlag) {
		NotifyMessage message = new NotifyMessage();
		message.setId(id);
		message.setTitle("标题" + id);
		message.setContent("内容");
		message.setSendtime("1700000000000");
		message.setReadFlag(readFlag);
		return message;
	}
}
