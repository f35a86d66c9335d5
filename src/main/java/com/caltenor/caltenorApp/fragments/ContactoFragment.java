/*
 * Collects a name, email, city and comments on a contact form, checks them, and posts them with
 * makePostHttpRequest, inherited from HttpRequestFragment. onCreateView binds the inputs and
 * stores the MainActivity that onResume later uses to set the title, so the view must be created
 * before the fragment resumes. The server's reply comes back through onResponse, which shows a
 * success or error alert.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContactoFragment extends HttpRequestFragment implements View.OnClickListener{
    private TextView inputName, inputEmail, inputCity, inputComments;
    private LinearLayout buttonSend;
    private MainActivity mainActivity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contacto, container, false);

        inputName = view.findViewById(R.id.input_name);
        inputEmail = view.findViewById(R.id.input_email);
        inputCity = view.findViewById(R.id.input_city);
        inputComments = view.findViewById(R.id.input_comments);

        buttonSend = view.findViewById(R.id.button_send_quote);
        buttonSend.setOnClickListener(this);

        // The cast requires the host to be MainActivity; onResume relies on this field being set
        // here.
        mainActivity = (MainActivity)getActivity();
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mainActivity.configTitle("Contacto", getResources().getColor(R.color.menu_texto), false, true,false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the fragment is no longer visible, so it does not stay open
        // over the next screen.
        UtilFunctions.hideKeyboard(getActivity(), getView());
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_send_quote:
                String email = inputEmail.getText().toString();
                String city = inputCity.getText().toString();
                String name = inputName.getText().toString();
                String comments = inputComments.getText().toString();
                try {
                    // Only the comments are URL-encoded, e.g. "hola mundo" becomes "hola+mundo";
                    // if encoding fails, the raw text read above is kept.
                    comments = URLEncoder.encode(inputComments.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Checks run in a fixed order and only the first failure is alerted: name, email,
                // city, comments, then email format. Encoding leaves an empty comment empty, so
                // the emptiness check still works on the encoded text.
                if(name.length() ==0)  {
                    UtilFunctions.showAlert(getActivity(), "Error", "Falta el nombre", "Aceptar");
                }
                else if(email.length() ==0) {
                    UtilFunctions.showAlert(getActivity(), "Error", "Falta el correo", "Aceptar");
                }
                else if(city.length() ==0)  {
                    UtilFunctions.showAlert(getActivity(), "Error", "Falta la ciudad", "Aceptar");
                }
                else if(comments.length() ==0) {
                    UtilFunctions.showAlert(getActivity(), "Error", "Faltan los comentarios", "Aceptar");
                }else if(!UtilFunctions.validateEmail(email)) {
                    UtilFunctions.showAlert(getActivity(), "Error", "Correo inválido", "Aceptar");
                }else{
                    // Reached only when every field is filled and the email passes validateEmail.
                    UtilFunctions.hideKeyboard(getActivity(),getView());
                    // Each input goes under its own contact_ key; the comments value is the
                    // encoded text, and the other three are sent as typed.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("contact_mail", email);
                    params.put("contact_name", name);
                    params.put("contact_comment", comments);
                    params.put("contact_city", city);
                    makePostHttpRequest("https://contact-api.example/api/v1/contact/add",params);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResponse(Map<String, Object> response) {
        // Success is decided by an exact match on the server's Message text; any other text, even
        // a reworded success, or no Message at all shows the error alert.
        if ("Se ha enviado tu mensaje de manera exitosa".equals(response.get("Message"))) {
            UtilFunctions.showAlert(getActivity(), "Aviso", "Se ha enviado tu mensaje de manera exitosa", "Aceptar");
        }
        else {
            UtilFunctions.showAlert(getActivity(), "Error", "Hubo un problema al enviar tu comentario, intenta más tarde", "Aceptar");
        }
    }
}
