/*
 * Wraps the favorite and favorite-category web requests for an activity. Each start method fills
 * the public fields of one request task, then starts it. The two parse methods turn a returned
 * JsonObject into model lists, and both read the same UserArea layout. The start methods return
 * nothing, because results reach the activity through the TaskCallback.Listener it is cast to.
 * Each start method passes its own task number from 1 to 7, and only loadFavList shows a progress
 * indicator first.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.request.AddFavoriteCategoryTask;
import com.quaralia.mobileoa.request.AddFavoriteTask;
import com.quaralia.mobileoa.request.DeleteFavoriteCategoryTask;
import com.quaralia.mobileoa.request.DeleteFavoriteTask;
import com.quaralia.mobileoa.request.EditFavoriteCategoryTask;
import com.quaralia.mobileoa.request.FavoriteCategoryListTask;
import com.quaralia.mobileoa.request.FavoriteListTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAction extends BaseAction {
    /**
     * The activity passed in must also implement TaskCallback.Listener, since every method below casts it;
     * otherwise a ClassCastException is thrown when the task is built.
     */
    public FavoriteAction(MOABaseActivity activity) {
        super(activity);
    }

    /**
     * Reads UserArea.InfoList and unwraps each element under its "Info" key into a MOAFavMoedl.
     * UserArea is read outside the try, so a response without it throws. Any failure inside
     * parseList is swallowed, and the empty list created first is returned instead.
     */
    public List<MOAFavMoedl> parseFavList(JsonObject json) {
        List<MOAFavMoedl> list = new ArrayList<MOAFavMoedl>();
        JsonObject userArea = json.get("UserArea").getAsJsonObject();
        try {
            list = JsonUtil.parseList(userArea.get("InfoList").getAsJsonArray(), MOAFavMoedl.class,"Info");
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Starts the category list request as task 4 after showing progress; nothing here hides the
     * progress indicator again.
     */
    public void loadFavList() {
        activity.showProgress();

        FavoriteCategoryListTask collectTask = new FavoriteCategoryListTask(4, (TaskCallback.Listener) activity);
        collectTask.start();
    }

    /**
     * Takes the target category's guid and name from editCategoryModel, and the favorite's name,
     * type, URL and relation guid from item. Both arguments must be non-null, or these field reads
     * throw before the task starts.
     */
    public void addFavorite(MOACollectCategoryInfoModel editCategoryModel, MOAFavMoedl item) {
        AddFavoriteTask addFavoriteTask = new AddFavoriteTask(5, (TaskCallback.Listener) activity);
        addFavoriteTask.categoryGuid = editCategoryModel.CateGoryGuid;
        addFavoriteTask.categoryName = editCategoryModel.CateGoryName;
        addFavoriteTask.favName = item.FavName;
        addFavoriteTask.favType = item.FavType;
        addFavoriteTask.favUrl = item.FavUrl;
        addFavoriteTask.relationGuid = item.RelationGuid;
        addFavoriteTask.start();
    }

    /**
     * Starts task 7, which removes the category with the given guid.
     */
    public void deleteCategory(String categoryGuid) {
        DeleteFavoriteCategoryTask deleteFavoriteCategryTask = new DeleteFavoriteCategoryTask(7, (TaskCallback.Listener) activity);
        deleteFavoriteCategryTask.categoryGuid = categoryGuid;
        deleteFavoriteCategryTask.start();
    }

    /**
     * The arguments go into the FavoriteListTask fields as they stand: ids into title, sortId into
     * currentPageIndex and endSortId into pageSize.
     */
    public void sortFavorite(String ids, int sortId, int endSortId, String categoryGuid) {
        FavoriteListTask favoriteListTask = new FavoriteListTask(1, (TaskCallback.Listener) activity);
        favoriteListTask.categoryGuid = categoryGuid;
        favoriteListTask.currentPageIndex =sortId;
        favoriteListTask.pageSize = endSortId;
        favoriteListTask.title = ids;
        favoriteListTask.start();

    }


    /**
     * Starts an AddFavoriteCategoryTask as task 2, with categoryGuid as the parent guid,
     * categoryName as the name and keywordContent as the description.
     */
    public void editCategory(String keywordContent, String categoryGuid, String categoryName) {
        AddFavoriteCategoryTask addFavoriteCategory = new AddFavoriteCategoryTask(2, (TaskCallback.Listener) activity);
        addFavoriteCategory.parentCategoryGuid = categoryGuid;
        addFavoriteCategory.categoryName = categoryName;
        addFavoriteCategory.catDescription = keywordContent;
        addFavoriteCategory.start();
    }

    /**
     * Starts an EditFavoriteCategoryTask as task 3 for categoryGuid, with newCategoryGuid as its
     * parent guid and keywordContent as its name.
     */
    public void editFavorite(String newCategoryGuid, String oldCategoryGuid, String keywordContent, String categoryGuid) {
        EditFavoriteCategoryTask EditFavoriteCategory = new EditFavoriteCategoryTask(3, (TaskCallback.Listener) activity);
        EditFavoriteCategory.categoryGuid = categoryGuid;
        EditFavoriteCategory.parentCategoryGuid = newCategoryGuid;
        EditFavoriteCategory.categoryName = keywordContent;
        EditFavoriteCategory.start();
    }

    /**
     * Follows the same pattern as parseFavList, but over UserArea.CategoryList with each element
     * under "CategoryInfo". A parse failure yields an empty list, while a missing UserArea throws.
     */
    public List<MOACollectCategoryInfoModel> parseCategoryList(JsonObject returnData) {
        List<MOACollectCategoryInfoModel> list = new ArrayList<>();
        JsonObject userArea = returnData.get("UserArea").getAsJsonObject();
        try {
            list = JsonUtil.parseList(userArea.get("CategoryList").getAsJsonArray(),MOACollectCategoryInfoModel.class,"CategoryInfo");

        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Starts a DeleteFavoriteTask as task 6, keyed by the favorite's relation guid.
     */
    public void deleteFavorite(String relationGuid) {
        DeleteFavoriteTask deleteFavoriteTask = new DeleteFavoriteTask(6, (TaskCallback.Listener) activity);
        deleteFavoriteTask.relationGuid = relationGuid;
        deleteFavoriteTask.start();
    }
}
