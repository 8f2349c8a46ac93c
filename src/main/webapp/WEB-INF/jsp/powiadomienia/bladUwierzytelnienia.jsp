<h1>Wiadomości</h1>
<p>Nie udało się zalogować do skrzynki pocztowej <sec:authentication property="principal.loginEmail"/>.</p>
<p><a href="${s}/index">Strona główna</a></p>
