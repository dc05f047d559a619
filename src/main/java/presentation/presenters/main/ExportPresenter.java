/*
 * Drives import, export and Excel download for an ExportView. On attach it builds the Excel
 * interactor for the current activity and loads the user into the view. Import and export share
 * one send path that differs only in the onlyUpdate flag set on SendDataInteractor just before the
 * run.
 */
package presentation.presenters.main;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.ExcelInteractor;
import domain.SendDataInteractor;
import domain.UserInteractor;

import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

public class ExportPresenter extends BasePresenter<ExportView> {
  private static final String LOG_TAG = ExportPresenter.class.getSimpleName();
  ErrorManager errorManager;
  UserInteractor interactor = UserInteractor.instance();
  ViewModelMapper mapper = new ViewModelMapper();
  SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
  private ExcelInteractor excelInteractor;

  public ExportPresenter() {

  }

  @Override
  public void onViewAttached() {
    errorManager = new ErrorManager(getView().context());
    // Created on attach from the current activity; downloadExcel relies on onViewAttached having
    // run.
    excelInteractor = ExcelInteractor.instance(getActivity());
    interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
      @Override
      public void onSuccess(UserViewModel result) {

        if (result != null) {
          getView().setData(result);
        }

      }

      @Override
      public void onError(BaseException exception) {
        getView().showProgress(false);
      }
    }).run();

  }


  public void importData() {

    // Import sets onlyUpdate to true and exportData sets it to false, so the flag is set before
    // each send.
    sendDataInteractor.onlyUpdate(true);
    callSendData();
  }

  private void callSendData() {


    getView().showProgress(true);
    sendDataInteractor.callback(new BaseInteractor.Callback() {
      @Override
      public void onSuccess(Object string) {
        getView().showProgress(false);
        // Only a String result is shown as a message; other or null results just hide progress.
        if (string != null && string instanceof String) {
          getView().showMessage(string.toString());
        }

      }

      @Override
      public void onError(BaseException exception) {
        getView().showProgress(false);
        // A TokenExpiredException hides progress without showing an error.
        if (!(exception instanceof TokenExpiredException)) {
          getView().showError(exception.getMessage());
        }
      }
    }).run();
  }

  public void exportData() {

    sendDataInteractor.onlyUpdate(false);
    callSendData();
  }

  public void downloadExcel() {
    excelInteractor.callback(new BaseInteractor.Callback<Object>() {
      @Override
      public void onSuccess(Object value) {

      }

      // Only failures touch the view; success leaves it unchanged.
      @Override
      public void onError(BaseException e) {

        getView().showProgress(false);
      }
    }).run();
  }
}
